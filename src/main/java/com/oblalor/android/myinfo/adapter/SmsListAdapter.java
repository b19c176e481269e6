package com.oblalor.android.myinfo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.lib.ui.ContentAdapter;

import java.util.Vector;

/**
 * 短信列表：用手机号发布、可以短信删除的帖子，每行标题和发布时间。
 */
public class SmsListAdapter extends ContentAdapter {

    public SmsListAdapter(Context context) {
        // Starts empty; pages arrive through addData.
        super(context, new Vector<PostInfo>());
    }

    /** 接上新一页的帖子 */
    public final void addData(Vector<PostInfo> more) {
        // Appends to the posts already shown and does not replace them.
        addContents(more);
    }

    @Override
    public PostInfo getItem(int position) {
        // Every item must be a PostInfo, or this cast throws.
        return (PostInfo) super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = mInflater.inflate(R.layout.item_sms_post, parent, false);
        }
        PostInfo post = getItem(position);
        ((TextView) view.findViewById(R.id.post_title)).setText(post.getValue("title"));
        ((TextView) view.findViewById(R.id.post_time)).setText(post.getValue("post_at"));
        return view;
    }
}
