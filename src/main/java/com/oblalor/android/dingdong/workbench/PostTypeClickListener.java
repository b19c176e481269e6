/*
 * Opens the post list for the post type stored in the clicked view's tag, after logging an
 * analytics event for that type with the user's identity and bangbang package state. The list is
 * launched through the parent fragment's parent with request code 2.
 */
package com.oblalor.android.dingdong.workbench;

import android.content.Intent;
import android.view.View;

import com.oblalor.android.dingdong.control.PostListActivity;
import com.oblalor.android.dingdong.post.DebouncedClickListener;
import com.oblalor.android.lib.login.LoginUtil;
import com.oblalor.android.lib.util.AppUtils;

import java.util.HashMap;

final class PostTypeClickListener extends DebouncedClickListener {
    final WorkbenchContentFragment parent;

    PostTypeClickListener(final WorkbenchContentFragment parent) {
        this.parent = parent;
    }

    @Override
    public final void onSafeClick(final View view) {
        final HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("身份", LoginUtil.getIdentity(this.parent.activity));
        hashMap.put("帮帮套餐状态", "" + this.parent.isBangbangActive());
        // The tag must be an Integer: a null tag fails on unboxing and any other type fails the
        // cast.
        final int intValue = (Integer)view.getTag();
        // Tags 0, 1 and 6 log their own events; any other value, for example 2, logs front_bn_top,
        // and the raw tag still becomes cur_post_type.
        switch (intValue) {
            case 0:
                AppUtils.onEventWithMap("front_bn_allpost", hashMap);
                break;
            case 1:
                AppUtils.onEventWithMap("front_bn_bangbang", hashMap);
                break;
            case 6:
                AppUtils.onEventWithMap("front_bn_zhineng", hashMap);
                break;
            default:
                AppUtils.onEventWithMap("front_bn_top", hashMap);
                break;
        }
        final Intent intent = new Intent(this.parent.activity, PostListActivity.class);
        intent.putExtra("cur_post_type", intValue);
        this.parent.getParentFragment().startActivityForResult(intent, 2);
    }
}
