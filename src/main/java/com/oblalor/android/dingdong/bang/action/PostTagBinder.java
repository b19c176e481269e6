/*
 * Shows up to two small labels before a post title, a stick label and a brand or bang label, and
 * narrows the title so the labels fit on the row. onBind adds each visible label's pixel width and
 * gap into tagSize. It then uses that total to show or hide the label container and to cap the
 * title width.
 */
package com.oblalor.android.dingdong.bang.action;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.oblalor.android.GJApplication;
import com.oblalor.android.common.GJActivity;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.filter.ItemBinder;
import com.oblalor.android.dingdong.model.UserPostItem;
import com.oblalor.android.dingdong.ui2.PostListAdapter.ViewHolder;
import com.oblalor.android.lib.util.DisplayUtil;

/**
 * 显示帖子顶tag和品牌tag
 * 
 */
public final class PostTagBinder implements ItemBinder {

	private GJActivity activity;

	public PostTagBinder(GJActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onBind(ViewHolder holder, UserPostItem post) {
		int tagSize = 0;
		boolean hasTag = false;
		if (post.isStick) { // 置顶帖加上顶标记
			holder.label1.setText("顶");
			holder.label1.setBackgroundResource(R.drawable.bg_round_post_stick);
			holder.label1.getLayoutParams().width = DisplayUtil.dpToPx(16);
			holder.label1.getLayoutParams().height = DisplayUtil.dpToPx(16);
			holder.label1.setVisibility(View.VISIBLE);
			// Counts the 16dp label plus a 7dp gap.
			tagSize += DisplayUtil.dpToPx(16 + 7);
			hasTag = true;
		} else {
			holder.label1.setVisibility(View.GONE);
		}

		boolean isBangOrBrand = false;
		// Brand wins over bang when both flags are set, since only one second label is shown.
		if (post.isBrand) { // 品牌帖
			holder.label2.setText("品牌");
			holder.label2.setBackgroundResource(R.drawable.bg_round_post_brand);
			holder.label2.getLayoutParams().width = DisplayUtil.dpToPx(32);
			holder.label2.getLayoutParams().height = DisplayUtil.dpToPx(16);
			holder.label2.setGravity(Gravity.CENTER);
			tagSize += holder.label2.getLayoutParams().width;
			holder.label2.setVisibility(View.VISIBLE);
			isBangOrBrand = true;
		} else if (post.isBang) { // 帮帮帖
			holder.label2.setText("帮");
			holder.label2.setBackgroundResource(R.drawable.bg_round_post_bang);
			holder.label2.getLayoutParams().width = DisplayUtil.dpToPx(16);
			holder.label2.getLayoutParams().height = DisplayUtil.dpToPx(16);
			tagSize += holder.label2.getLayoutParams().width
					+ DisplayUtil.dpToPx(5);
			holder.label2.setVisibility(View.VISIBLE);
			isBangOrBrand = true;
		} else {
			holder.label2.setVisibility(View.GONE);
		}

		if (isBangOrBrand) {
			if (hasTag) {
				// The 5dp margin separates it from the stick label only when that label is shown.
				setLeftMargin(holder.label2, DisplayUtil.dpToPx(5));
			} else {
				setLeftMargin(holder.label2, 0);
			}
			tagSize += DisplayUtil.dpToPx(5);
		} else {
			setLeftMargin(holder.label2, 0);
		}

		if (tagSize > 0)
			holder.textLabelContainer.setVisibility(View.VISIBLE);
		else
			holder.textLabelContainer.setVisibility(View.GONE);

		if (tagSize > 0) {
			// Example: stick plus bang adds about 23 + 21 + 5 = 49dp, so the title may use the
			// screen's short side minus about 69dp.
			int maxWidth = GJApplication.getShortSide() - tagSize
					- DisplayUtil.dpToPx(20);
			holder.title.setMaxWidth(maxWidth);
		} else {
			// With no labels, the title width has no cap.
			holder.title.setMaxWidth(Integer.MAX_VALUE);
		}
	}

	private static void setLeftMargin(View view, int leftMargin) {
		// Assumes the view sits in a LinearLayout, and sets the margin on its params object.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view
				.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		layoutParams.leftMargin = leftMargin;
	}

}
