/*
 * Fills in the three action buttons of a post row from the post's flags and state and from the
 * shared search condition, then wires one click listener to them. bindActions picks each button's
 * icon, label, enabled state and a numeric tag that records which variant was bound. bindItem lets
 * the base class bind the row first, then attaches a PostActionListener built for this holder,
 * post and position.
 */
package com.oblalor.android.dingdong.bang.action;

import android.text.TextUtils;
import android.view.View;

import com.oblalor.android.common.GJActivity;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.model.UserPostItem;
import com.oblalor.android.dingdong.model.SearchCondition;
import com.oblalor.android.dingdong.ui2.PostListAdapter.ViewHolder;

/**
 * 公共帖子操作
 */
public final class PostActionBinder extends PostCommonBinder {

	public PostActionBinder(GJActivity activity, SearchCondition bean) {
		super(activity, bean);
	}

	@Override
	protected final void bindActions(ViewHolder holder, UserPostItem post) {
		// 刷新/自动刷新
		if (config.categoryId == 2
				&& config.hasTag
				&& post.isBang) {
			// Auto refresh (tag 9) replaces plain refresh (tag 1) only for category 2 with a tag,
			// and only on a post that is already promoted.
			setIconText(holder.action1, R.drawable.btn_post_auto_refresh_sel,
					"自动刷新");
			holder.action1.setTag(9);
		} else {
			setIconText(holder.action1, R.drawable.btn_post_refresh_sel, "刷新");
			holder.action1.setTag(1);
		}
		// 置顶/置顶续费
		if (post.isStick) {
			// A stuck post with a discount below 1.0 offers a discounted renewal (tag 3); for
			// example "0.5" shows "5.0折" beside it. An empty discount, or one of 1.0 and above,
			// keeps plain stick (tag 2).
			if (!TextUtils.isEmpty(post.discount)
					&& Float.parseFloat(post.discount) < 1.0f) {
				setIconText(holder.action2, R.drawable.btn_post_stick_renew_sel,
						"置顶续费");
				holder.action2.setTag(3);
				holder.action2Discount.setText(Float.parseFloat(post.discount)
						* 10 + "折");
				holder.action2Discount.setVisibility(View.VISIBLE);
			} else {
				setIconText(holder.action2, R.drawable.btn_post_stick_sel, "置顶");
				holder.action2.setTag(2);
				holder.action2Discount.setVisibility(View.INVISIBLE);
			}
			// For a stuck post the button is enabled only in states 1, 5 and 10.
			if (post.postState.value != 1 && post.postState.value != 5
					&& post.postState.value != 10) {
				holder.action2.setEnabled(false);
			} else {
				holder.action2.setEnabled(true);
			}
		} else {
			// For a post that is not stuck, state 9 enables the button only for a promoted post,
			// and states 1, 5, 8 and 10 enable it.
			if (post.postState.value == 9) {
				if (post.isBang || post.isBrand) {
					holder.action2.setEnabled(true);
				}
			} else if (post.postState.value == 1
					|| post.postState.value == 5
					|| post.postState.value == 8
					|| post.postState.value == 10) {
				holder.action2.setEnabled(true);
			} else {
				holder.action2.setEnabled(false);
			}
			// Here the renewal choice comes from stickRenewable, not from the discount value, but
			// the discount text is still parsed for the label.
			if (post.stickRenewable) {
				setIconText(holder.action2, R.drawable.btn_post_stick_renew_sel,
						"置顶续费");
				holder.action2.setTag(3);
				holder.action2Discount.setText(Float.parseFloat(post.discount)
						* 10 + "折");
				holder.action2Discount.setVisibility(View.VISIBLE);
			} else {
				setIconText(holder.action2, R.drawable.btn_post_stick_sel, "置顶");
				holder.action2.setTag(2);
				holder.action2Discount.setVisibility(View.INVISIBLE);
			}
		}
		// 帮帮推广，品牌推广，取消推广
		if (post.isBang || post.isBrand) {
			// A promoted post gets cancel (tag 5). Otherwise category 1 with a tag offers brand
			// promotion (tag 7), and every other case offers regular promotion (tag 6).
			setIconText(holder.action3, R.drawable.btn_post_cancel_bang_sel,
					"取消推广");
			holder.action3.setTag(5);
		} else if (config.hasTag
				&& config.categoryId == 1) {
			setIconText(holder.action3, R.drawable.btn_post_brand_bang_sel,
					"品牌推广");
			holder.action3.setTag(7);
		} else {
			setIconText(holder.action3, R.drawable.btn_post_bang_sel, "帮帮推广");
			holder.action3.setTag(6);
		}

		// 状态为2时禁用部分操作
		if (post.postState.value == 2) {
			// Only state 2 touches actions 4, 5 and 7 in this method.
			holder.action5.setEnabled(false);
			holder.action4.setEnabled(false);
			holder.action7.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public final void bindItem(ViewHolder holder, UserPostItem data, int position) {
		super.bindItem(holder, data, position);

		// One listener instance, built on each bind for this row's data and position, serves all
		// three buttons.
		PostActionListener actionListener = new PostActionListener(holder,
				data, position);
		holder.action1.setOnClickListener(actionListener);
		holder.action2.setOnClickListener(actionListener);
		holder.action3.setOnClickListener(actionListener);
	}

}
