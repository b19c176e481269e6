/*
 * Handles the four promotion buttons of WorkbenchContentFragment, chosen by actionType.
 * DebouncedClickListener calls onSafeClick, which reports a click event with the user's identity
 * and plan state, stores a title and, for the web pages, a URL in the fragment, then starts the
 * target screen from the parent fragment with request code 2.
 */
package com.oblalor.android.dingdong.workbench;

import android.content.Intent;
import android.view.View;

import com.oblalor.android.dingdong.control.PostListActivity;
import com.oblalor.android.dingdong.post.DebouncedClickListener;
import com.oblalor.android.html5.Html5Activity;
import com.oblalor.android.lib.login.LoginUtil;
import com.oblalor.android.lib.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 推广菜单事件处理监听器
 */
final class PromoteButtonListener extends DebouncedClickListener {

    /**
     * 当前类型
     */
    final int actionType;

    /**
     * 所属的Fragment
     */
    final WorkbenchContentFragment fragment;

    /**
     * actionType selects the switch case below: 0 sticky posts, 1 refresh, 2 smart promotion, 3
     * commission; other values do nothing but build the event map.
     */
    PromoteButtonListener(WorkbenchContentFragment fragment, int actionType) {
        this.fragment = fragment;
        this.actionType = actionType;
    }

    /**
     * @see com.oblalor.android.dingdong.post.DebouncedClickListener#onSafeClick(android.view.View)
     */
    @Override
    public final void onSafeClick(View v) {
        // 需要上报数据
        HashMap<String, String> map = new HashMap<String, String>();
        // 上报身份信息
        map.put("身份", LoginUtil.getIdentity(fragment.activity));
        // 上报帮帮套餐状态
        map.put("帮帮套餐状态", fragment.isBangbangActive() + "");

        switch (actionType) {
            // 置顶推广
            case 0:
                AppUtils.onEventWithMap("front_bn_toptuiguang", map);

                // Type 0 opens the post list for post type 0 instead of a web page.
                fragment.cachedTitle = "置顶推广";
                Intent itop = new Intent(fragment.activity, PostListActivity.class);
                itop.putExtra("cur_post_type", 0);
                // Started from the parent fragment with request code 2, so the result goes to the
                // parent.
                fragment.getParentFragment().startActivityForResult(itop, 2);
                break;
            // 刷新
            case 1:
                AppUtils.onEventWithMap("front_bn_refreshtuiguang", map);

                fragment.cachedTitle = "刷新";
                // Each web case falls back to an empty URL when fragment.data is null, and the
                // same value is stored in fragment.webUrl.
                fragment.webUrl = fragment.data != null ? fragment.data.refreshUrl : "";
                Intent iref = new Intent(fragment.activity, Html5Activity.class);
                iref.putExtra("extra_title", fragment.cachedTitle);
                iref.putExtra("extra_url", fragment.webUrl);
                fragment.getParentFragment().startActivityForResult(iref, 2);
                break;
            // 智能推广
            case 2:
                AppUtils.onEventWithMap("front_bn_zhinengtuiguang", map);

                fragment.cachedTitle = "智能推广";
                fragment.webUrl = fragment.data != null ? fragment.data.directionUrl : "";
                Intent isma = new Intent(fragment.activity, Html5Activity.class);
                isma.putExtra("extra_title", fragment.cachedTitle);
                isma.putExtra("extra_url", fragment.webUrl);
                fragment.getParentFragment().startActivityForResult(isma, 2);
                break;
            // 佣金
            case 3:
                AppUtils.onEventWithMap("front_bn_yongjin", map);

                fragment.cachedTitle = "佣金计划";
                fragment.webUrl = fragment.data != null ? fragment.data.rebateUrl : "";
                Intent iyongj = new Intent(fragment.activity, Html5Activity.class);
                iyongj.putExtra("extra_title", fragment.cachedTitle);
                iyongj.putExtra("extra_url", fragment.webUrl);
                fragment.getParentFragment().startActivityForResult(iyongj, 2);
                break;
            default:
                break;
        }
    }

}
