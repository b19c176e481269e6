/*
 * Lists the logged-in user's quick replies from QuickReplyStore in a FastReplyAdapter. The list is
 * rebuilt on every onResume, so edits made in the modify screen show up on return. Item taps go to
 * FastReplyItemClickListener.
 */
package com.oblalor.android.dingdong.control;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.reminder.QuickReplyStore;
import com.oblalor.android.dingdong.ui2.FastReplyAdapter;

import java.util.Vector;

/**
 * 快捷回复界面
 */
public class DingDongFastReplyActivity extends GJLifeActivity {
    private ListView replyListView;
	private FastReplyAdapter replyAdapter;
	Vector<String> replyItems = new Vector<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.fast_reply_view);

		final TextView title = (TextView) findViewById(R.id.center_text);
		title.setText("快捷回复");
		this.replyListView = (ListView) findViewById(R.id.fast_reply_view_lv);
		this.replyAdapter = new FastReplyAdapter(this);
		this.replyListView.setAdapter(this.replyAdapter);
		this.replyListView
				.setOnItemClickListener(new FastReplyItemClickListener(this));
	
    }
    
    @Override
	protected void onResume() {
    	 super.onResume();
		// The vector is cleared before reloading, so repeated resumes do not duplicate entries.
		this.replyItems.clear();
		final String[] replys = QuickReplyStore.loadQuickReplies(this);
		for (int index = 0; index < replys.length; index++) {
			this.replyItems.add(replys[index]);
		}
		this.replyAdapter.setContent(this.replyItems);
	}
}
