package com.oblalor.android.history;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.lib.ui.ContentAdapter;

/** 拨打历史：帖子标题、电话，和“拨打”按钮（tag 为帖子） */
final class CallHistoryAdapter extends ContentAdapter {

    private final View.OnClickListener callListener;

    CallHistoryAdapter(Context context, View.OnClickListener callListener) {
        super(context);
        this.callListener = callListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every field below is set again on each call.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_history_record, parent, false);
        }
        PostInfo post = ((CallHistory) getItem(position)).post;
        // When there are no phones, the description is empty rather than left over from a recycled
        // row.
        String[] phones = post.getPhones();
        ((TextView) convertView.findViewById(R.id.item_title)).setText(post.getValue("title"));
        ((TextView) convertView.findViewById(R.id.item_desc)).setText(phones != null && phones.length > 0 ? phones[0] : "");
        View call = convertView.findViewById(R.id.item_call_btn);
        call.setVisibility(View.VISIBLE);
        // The tag is the post that CallButtonClickListener reads back.
        call.setTag(post);
        call.setOnClickListener(callListener);
        return convertView;
    }
}
