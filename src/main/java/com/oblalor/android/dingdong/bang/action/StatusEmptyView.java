/*
 * Builds, once, the empty-list view for a chosen status filter. The message names the status and
 * says whether the user's items are stores or posts.
 */
package com.oblalor.android.dingdong.bang.action;

import android.view.View;
import android.widget.TextView;

import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.control.PostListActivity;
import com.oblalor.android.dingdong.filter.ViewProvider;
import com.oblalor.android.lib.login.LoginUtil;

/**
 * 状态选择空页面
 * 
 */
public final class StatusEmptyView implements ViewProvider {
	private View rootView;
	private PostListActivity activity;
	private int status;

	public StatusEmptyView(PostListActivity activity, int status) {
		this.activity = activity;
		this.status = status;
	}

	@Override
	public final View getView() {
		String statusStr = null;
		if (rootView == null) {
			rootView = View.inflate(this.activity, R.layout.post_list_no_data_normal, null);
			TextView textView = (TextView) rootView.findViewById(R.id.post_no_data_text);
			// User type 3 switches the wording from posts to stores.
			int postType = LoginUtil.getUserType(activity);
			// Maps status codes 1 to 6 to their display names; status 0 gets its own message
			// below.
			switch (status) {
				case 4: {
					statusStr = "审核中";
					break;
				}
				case 3: {
					statusStr = "未推广";
					break;
				}
				case 1:
					statusStr = "帮帮推广中";
					break;
				case 6:
					statusStr = "智能推广中";
					break;
				case 2:
					statusStr = "置顶中";
					break;
				case 5:
					statusStr = "被删除";
					break;
			}
			if (status == 0) {
				textView.setText(postType == 3 ? "您还没有发布店铺"
						: "您还没有发布帖子");
			} else {
				// For example, status 2 for a user who is not type 3 fills the format with 置顶中 and
				// 帖子.
				String text = activity.getString(R.string.post_list_no_data_normal,
                        statusStr,
                        (postType == 3 ? "店铺" : "帖子"));
				textView.setText(text);
			}
		}
		return rootView;
	}

}
