/*
 * Shares the group from a menu. Items 0 to 2 send a titled share with the group's cached avatar:
 * shareToWeixin with flag true, shareToWeixin with flag false, then shareToWeibo. Item 3 copies
 * the group id to the clipboard, and item 4 shares the title and link as plain text. Every item
 * except the copy records event 12052 with a value for its target.
 */
package com.oblalor.im.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.oblalor.android.R;
import com.oblalor.common.IntentUtil;
import com.oblalor.im.dialog.ListDialog;
import com.oblalor.im.util.AvatarLoader;

final class GroupShareListener implements ListDialog.ItemSelectListener {
    final GroupViewActivity activity;
    final String shareUrl;

    GroupShareListener(GroupViewActivity activity, String shareUrl) {
        this.activity = activity;
        this.shareUrl = shareUrl;
    }

    @Override
    public final void onItemSelected(int which, String text, View widget) {
        // The avatar is optional. Any exception while reading the cache leaves bitmap null, and
        // the share still goes ahead.
        Bitmap bitmap = null;
        try {
            bitmap = AvatarLoader.getInstance().getCachedFriendAvatar(this.activity.groupInfo.groupId);
        } catch (Exception e) {
        }
        switch (which) {
            case 0:
                // The title is group_share_title with the group name filled into its format
                // argument; the description is a fixed string resource.
                String weChatTitle = this.activity.context.getString(R.string.group_share_title, new Object[]{this.activity.groupInfo.name});
                String desc = this.activity.context.getString(R.string.group_share_desc);
                this.activity.shareToWeixin(true, weChatTitle, desc, this.shareUrl, bitmap);
                // Event values by item: item 0 sends 3, item 1 sends 2, item 2 sends 1 and item 4
                // sends 4.
                GroupViewActivity.recordEvent(12052, new String[]{"3"});
                return;
            case 1:
                String weixinTitle = this.activity.context.getString(R.string.group_share_title, new Object[]{this.activity.groupInfo.name});
                String desc2 = this.activity.context.getString(R.string.group_share_desc);
                this.activity.shareToWeixin(false, weixinTitle, desc2, this.shareUrl, bitmap);
                GroupViewActivity.recordEvent(12052, new String[]{"2"});
                return;
            case 2:
                String title = this.activity.context.getString(R.string.group_share_title, new Object[]{this.activity.groupInfo.name});
                String desc3 = this.activity.context.getString(R.string.group_share_desc);
                this.activity.shareToWeibo(title, desc3, this.shareUrl, bitmap);
                GroupViewActivity.recordEvent(12052, new String[]{"1"});
                return;
            case 3:
                // Copies the group id, not the share link. Whether the copy succeeds decides which
                // toast appears.
                if (IntentUtil.copyToClipboard(this.activity.context, this.activity.groupInfo.groupId)) {
                    this.activity.showToast("复制成功");
                    return;
                } else {
                    this.activity.showToast("复制失败");
                    return;
                }
            case 4:
                String title2 = this.activity.context.getString(R.string.group_share_title, new Object[]{this.activity.groupInfo.name});
                this.activity.shareText(title2, this.shareUrl);
                GroupViewActivity.recordEvent(12052, new String[]{"4"});
                return;
            default:
                return;
        }
    }
}
