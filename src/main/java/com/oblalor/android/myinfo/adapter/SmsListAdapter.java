package com.oblalor.android.myinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.data.post.PostInfo;

import java.util.Vector;

/**
 * 短信列表：用手机号发布、可以短信删除的帖子，每行标题和发布时间。
 */
public class SmsListAdapter extends BaseAdapter {

    private final Context context;
    private final Vector<PostInfo> posts = new Vector<PostInfo>();

    public SmsListAdapter(Context context) {
        this.context = context;
    }

    /** 接上新一页的帖子 */
    public final void addData(Vector<PostInfo> more) {
        posts.addAll(more);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public PostInfo getItem(int position) {
        return posts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_sms_post, parent, false);
        }
        PostInfo post = posts.get(position);
        ((TextView) view.findViewById(R.id.post_title)).setText(post.getValue("title"));
        ((TextView) view.findViewById(R.id.post_time)).setText(post.getValue("post_at"));
        return view;
    }
}
