/*
 * Inflates a plain empty-list view once in the constructor, shows a fixed cloud icon, and lets
 * callers replace the message; getView returns that same view on every call.
 */
package com.oblalor.android.dingdong.bang.action;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.control.PostListActivity;
import com.oblalor.android.dingdong.filter.ViewProvider;

/**
 * 普通状态empty View
 * 
 */
public final class NormalEmptyView implements ViewProvider {
	private View rootView;
	private PostListActivity activity;
	private ImageView iconView;
	private TextView messageView;

	public NormalEmptyView(PostListActivity activity) {
		this.activity = activity;
		// Inflated with a null parent, so whoever calls getView decides where the view is
		// attached.
		rootView = View.inflate(this.activity, R.layout.post_list_no_data_normal, null);
		iconView = (ImageView) rootView.findViewById(R.id.post_no_data_pic);
		iconView.setImageResource(R.drawable.ic_yun);
		messageView = (TextView) rootView.findViewById(R.id.post_no_data_text);
	}

	public final void setEmptyText(int emptyIconId, String emptyText) {
		iconView.setImageResource(R.drawable.ic_yun);
		messageView.setText(emptyText);
	}

	@Override
	public final View getView() {
		return rootView;
	}

}
