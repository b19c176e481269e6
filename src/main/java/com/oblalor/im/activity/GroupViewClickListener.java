/*
 * Dispatches clicks on the group profile screen by view id to the more menu, share dialog, level
 * page, map, owner profile or member list. Most branches read activity.groupInfo and do nothing
 * while it is null. The share and level branches use only activity.groupId, so they act even
 * before the info has loaded. The two private helpers pack the chosen values into explicit Intents
 * and start the target screens from the given context.
 */
package com.oblalor.im.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.oblalor.android.R;
import com.oblalor.common.ActivityLauncher;

final class GroupViewClickListener implements View.OnClickListener {
    final GroupViewActivity activity;

    GroupViewClickListener(GroupViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The more button picks a menu by groupInfo.authority: 1 opens the creator menu, 2 the
        // master menu, and any other value, such as 0, the member menu.
        if (v.getId() == R.id.right_text_btn) {
            if (activity.groupInfo != null) {
                switch (activity.groupInfo.authority) {
                    case 1:
                        GroupViewActivity.showCreatorMoreDialog(activity);
                        break;
                    case 2:
                        GroupViewActivity.showMasterMoreDialog(activity);
                        break;
                    default:
                        GroupViewActivity.showMemberMoreDialog(activity);
                        break;
                }
            }
        } else if (v.getId() == R.id.group_view_account_item) {
            // The share address is built by appending the raw groupId as the group_id query value;
            // for groupId "123" the string ends in "group_id=123".
            String url = "http://sta.oblalor.com/ng/app/client/common/index.html#app/client/app/group_chat/chat/view/share.js?group_id="
                    + activity.groupId;
            GroupViewActivity.showShareDialog(activity, "分享", url);
        } else if (v.getId() == R.id.group_view_level_item) {
            String url = "http://sta.oblalor.com/ng/app/client/common/index.html#app/client/app/group_chat/chat/view/level_group.js?group_id="
                    + activity.groupId;
            // Opens the group level page in an in-app HTML5 view titled with the group-level
            // label.
            ActivityLauncher.startHtml5Page(activity.context, "群等级", url);
        } else if (v.getId() == R.id.group_view_local_item) {
            if (activity.groupInfo != null) {
                // The location text becomes the map screen's title, with the stored coordinates
                // passed alongside it.
                startMapActivity(activity.context, activity.groupInfo.location,
                        activity.groupInfo.latitude, activity.groupInfo.longitude);
            }
        } else if (v.getId() == R.id.group_view_admin_item) {
            // Both groupInfo and its owner must be present, because the owner's user id is read.
            if (activity.groupInfo != null && activity.groupInfo.owner != null) {
                ActivityLauncher.startUserInfo(activity.context,
                        activity.groupInfo.owner.getUserId());
            }
        } else if (v.getId() == R.id.group_view_group_item) {
            if (activity.groupInfo != null) {
                // Besides the group id, the member list receives the viewer's authority and the
                // current member count.
                startMemberList(activity.context, activity.groupInfo.groupId,
                        activity.groupInfo.authority, activity.groupInfo.currentCount);
            }
        }
    }

    /**
     * 启动群成员列表
     */
    private void startMemberList(Context context, String groupId, int authority,
                                 int count) {
        // The count is the currentCount value captured at click time and is not refreshed after
        // the screen starts.
        Intent intent = new Intent();
        intent.setClass(context, GroupMemberListActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("authority", authority);
        intent.putExtra("count", count);
        context.startActivity(intent);
    }

    /**
     * 启动群地图
     */
    private void startMapActivity(Context context, String location, double latitude,
                                  double longitude) {
        // Latitude and longitude are put as doubles, so the receiver has to read them with
        // getDoubleExtra; reading them as another type yields the default value.
        Intent intent = new Intent();
        intent.setClass(context, GroupMapActivity.class);
        intent.putExtra("title", location);
        intent.putExtra("latitude", latitude);
        intent.putExtra("longitude", longitude);
        context.startActivity(intent);
    }
}
