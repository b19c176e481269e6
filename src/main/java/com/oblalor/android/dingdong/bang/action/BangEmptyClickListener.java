/*
 * Handles clicks on the action button of the promotion empty view by branching on the String tag
 * that PostBangEmptyView put on the button. One tag logs an event and switches the owning list
 * activity to post type 0. The other opens Html5Activity on the owner's target URL.
 */
package com.oblalor.android.dingdong.bang.action;

import android.content.Intent;
import android.view.View;

import com.oblalor.android.html5.Html5Activity;
import com.oblalor.android.lib.login.LoginUtil;
import com.oblalor.android.lib.util.AppUtils;

/**
 * 提流量没有数据时的点击跳转动作
 *
 */
final class BangEmptyClickListener implements View.OnClickListener {

	final PostBangEmptyView owner;

	BangEmptyClickListener(PostBangEmptyView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		// A tag other than the two handled strings does nothing, and a non-String tag would fail
		// this cast.
		String tag = (String) v.getTag();
		if ("go_bang".equals(tag)) {
			AppUtils.onEventWithParam("list_bn_gotuiguang", "身份",
                    LoginUtil.getIdentityName(owner.activity));
			owner.activity.resetPostType(0);
		} else if ("go_h5activity".equals(tag)) {
			// The URL is the one passed to the PostBangEmptyView constructor.
			Intent intent = new Intent(owner.activity, Html5Activity.class);
			intent.putExtra("extra_title", "优选推广");
			intent.putExtra("extra_url", owner.targetUrl);
			owner.activity.startActivity(intent);
			AppUtils.onEventWithParam(
                    "list_bn_buybangbang", "身份", LoginUtil.getIdentityName(owner.activity));
		}
	}

}
