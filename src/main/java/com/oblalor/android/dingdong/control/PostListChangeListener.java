/*
 * When a post list is picked from the dropdown, it logs an analytics event with the user's
 * identity and the lists before and after the change, then switches the activity to the chosen
 * type.
 */
package com.oblalor.android.dingdong.control;

import java.util.HashMap;

import com.oblalor.android.dingdong.model.ReplyInfo;
import com.oblalor.android.dingdong.post.DropdownWindow;
import com.oblalor.android.lib.login.LoginUtil;
import com.oblalor.android.lib.util.AppUtils;

final class PostListChangeListener implements DropdownWindow.OnItemSelectListener {
    @Override
    public final void onSelect(ReplyInfo info) {
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("身份", LoginUtil.getUserIdentity(activity.context));
        // The old postType is read here, before it is reassigned below; this order is what keeps
        // the "before" value correct. The "before" entry records the numeric type, while the
        // "after" entry records the remark text.
        params.put("切换前帖子列表名称", activity.postType  + "");
        params.put("切换后帖子列表名称", info.getRemark());
        AppUtils.onEventWithMap("list_changelist",params);
        // currentTitle is static, so every PostListActivity instance shares the new title.
        PostListActivity.currentTitle = info.getRemark();

        activity.postType = info.getType();
        activity.switchPostType(activity.postType);
    }


    PostListChangeListener(PostListActivity act) {
        activity = act;
    }

    final PostListActivity activity;
}
