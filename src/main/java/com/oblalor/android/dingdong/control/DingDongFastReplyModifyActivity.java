/*
 * Edits a single stored quick reply. The reply's index and current text arrive as intent extras.
 * The submit button calls submitReply through FastReplyModifyClickListener, and submitReply
 * rewrites the user's whole reply string in preferences with that one entry replaced.
 */
package com.oblalor.android.dingdong.control;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.login.LoginUtil;
import com.oblalor.android.lib.util.AppUtils;

import java.util.HashMap;

/**
 * 修改快捷回复的界面
 */
public class DingDongFastReplyModifyActivity extends GJLifeActivity {
	EditText contentEdit;
	TextView emptyHint;
	SharedPreferences replySp;
	int replyIndex;
	private String replyContent;
	SharedPreferences.Editor replyEditor;

	/**
	 * Text that is empty after trimming only shows the hint and saves nothing; otherwise the list
	 * is rewritten, logged, confirmed with a toast and the screen closes.
	 */
	final void submitReply() {
		int index = 0;
		final String content = this.contentEdit.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			this.emptyHint.setVisibility(View.VISIBLE);
		} else {
			this.emptyHint.setVisibility(View.GONE);
			final String userId = LoginHelper.getLoginId();
			this.replySp = getSharedPreferences("fast_share_new", MODE_PRIVATE);
			// 各条回复以 "-@@@@-" 分隔保存
			final String[] replies = this.replySp.getString(userId, null).split("-@@@@-");
			final StringBuffer buffer = new StringBuffer();
			// Each entry is written back with a trailing separator, and the entry at replyIndex is
			// swapped for the new text. For example, "a-@@@@-b-@@@@-" with replyIndex 1 and
			// content "c" gives "a-@@@@-c-@@@@-". split drops the trailing empty piece, so no
			// blank entry is added, and an index outside the list leaves every entry unchanged.
			for (; index < replies.length; index++) {
				if (this.replyIndex == index) {
					buffer.append(content + "-@@@@-");
				} else {
					buffer.append(replies[index] + "-@@@@-");
				}
			}
			this.replyEditor = this.replySp.edit();
			this.replyEditor.putString(userId, buffer.toString());
			this.replyEditor.commit();
			final String identityName = LoginUtil.getIdentityName(this);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("身份名称", identityName);
			map.put("修改内容", content);
			AppUtils.onEventWithMap("tool_quickreply_change", map);
			showToast("修改成功");
			finish();
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dingdong_fast_repley_modify_activity);
		final Intent intent = getIntent();
		// A missing position extra defaults to 0, the first reply.
		this.replyIndex = intent.getIntExtra("fast_modify_position", 0);
		this.replyContent = intent.getStringExtra("content");
		final TextView buttonMaskingUID = (TextView) findViewById(R.id.right_text_btn);
		buttonMaskingUID.setText("提交");
		buttonMaskingUID.setVisibility(View.VISIBLE);

		this.contentEdit = (EditText) this
				.findViewById(R.id.fast_reply_edittext_content);
		this.emptyHint = (TextView) this.findViewById(R.id.fast_reply_null_hint);
		if (this.replyContent != null) {
			this.contentEdit.setText(this.replyContent);
			// The cursor is placed after the existing text so typing appends to it.
			this.contentEdit.setSelection(this.replyContent.length());
		}

        buttonMaskingUID.setOnClickListener(new FastReplyModifyClickListener(this));
	}

	@Override
    protected void onResume() {
        super.onResume();
	}
}
