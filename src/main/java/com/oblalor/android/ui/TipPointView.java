/*
 * Row of dot images that shows which page of a carousel is current: setPoints rebuilds the dots
 * and setCurrentPage restyles the existing ones.
 */
package com.oblalor.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblalor.android.R;

/**
 * 轮播图指示小点
 * 
 */
public class TipPointView extends LinearLayout {

	private Context context = null;

	public TipPointView(Context context) {
		this(context, null);
		this.context = context;
	}

	public TipPointView(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
	}

	public final void setCurrentPage(int currentPage) {
		// Every child is cast to ImageView, as setPoints creates them. An index outside 0 to
		// count-1 leaves every dot normal.
		for (int i = 0; i < getChildCount(); i++) {
			if (currentPage == i) {
				((ImageView) getChildAt(i)).setImageResource(R.drawable.ic_point_pressed);
			} else {
				((ImageView) getChildAt(i)).setImageResource(R.drawable.ic_point_normal);
			}
		}
	}

	public final void setPoints(int point, int offset) {
		removeAllViews();
		// With one page or none the whole view is hidden. Example: point 3 with offset 1 builds
		// three dots, with the middle one pressed.
		if (point > 1) {
			for (int i = 0; i < point; i++) {
				ImageView childView = new ImageView(context);
				// The padding is in raw pixels on the left side of each dot, which spaces the dots
				// apart.
				childView.setPadding(5, 0, 0, 0);
				LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				childView.setLayoutParams(param);
				if (i == offset) {
					childView.setImageResource(R.drawable.ic_point_pressed);
				} else {
					childView.setImageResource(R.drawable.ic_point_normal);
				}
				addView(childView);
			}
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}
	}
}
