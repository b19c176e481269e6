package com.oblalor.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.lib.util.DateFormatUtil;
import com.oblalor.android.lib.util.ImageUrlBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子列表：每行是标题、价格、区域和发布时间。
 */
public class PostListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final ArrayList<PostInfo> posts = new ArrayList<PostInfo>();

    /** fromType：打开列表的入口（100 为浏览记录） */
    public PostListAdapter(Context context, int fromType) {
        this.inflater = LayoutInflater.from(context);
    }

    public void setData(List<PostInfo> data) {
        posts.clear();
        if (data != null) {
            posts.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        posts.clear();
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** 列表头等不对应帖子的位置给 null */
    @Override
    public Object getItem(int position) {
        return position < 0 || position >= posts.size() ? null : posts.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_post_list, parent, false);
        }
        PostInfo post = posts.get(position);
        ((TextView) convertView.findViewById(R.id.item_title)).setText(post.getValue("title"));
        ((TextView) convertView.findViewById(R.id.item_price)).setText(post.getValue("price"));
        ((TextView) convertView.findViewById(R.id.item_district)).setText(post.getValue("district_name"));
        // post_at is in seconds; a post without it shows no time
        int postAt = ImageUrlBuilder.parseInt(post.getValue("post_at"), 0);
        ((TextView) convertView.findViewById(R.id.item_time)).setText(postAt <= 0 ? "" : DateFormatUtil.format(postAt * 1000L, "MM-dd HH:mm"));
        return convertView;
    }
}
