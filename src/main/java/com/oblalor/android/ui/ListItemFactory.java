package com.oblalor.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.oblalor.android.data.post.PostInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子列表的适配器：数据是加载器已加载的各页帖子；设了 ListItemBinder 时行视图由它来建和填。
 */
public abstract class ListItemFactory extends BaseAdapter {

    /** 列表页自定义的行视图 */
    public interface ListItemBinder {
        boolean onItemClick(PostInfo postInfo, View listItemView);

        void onPostDisplayed(PostInfo postInfo);

        View createView(int position, PostInfo postInfo, ViewGroup parent, LayoutInflater inflater);

        void bindView(int position, View view, PostInfo postInfo);
    }

    protected final LayoutInflater inflater;

    private final ArrayList<PostInfo> posts = new ArrayList<PostInfo>();

    private List<PostInfo> source;

    private ListItemBinder itemBinder;

    protected ListItemFactory(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    public final void setItemBinder(ListItemBinder itemBinder) {
        this.itemBinder = itemBinder;
    }

    public final void setData(List<PostInfo> data) {
        source = data;
        refreshData();
    }

    /** 数据源又加载了一页后重读 */
    public final void refreshData() {
        // posts is a copy of source. Pages the source loads later appear only after the next
        // refreshData.
        posts.clear();
        if (source != null) {
            posts.addAll(source);
        }
        notifyDataSetChanged();
    }

    public final void clear() {
        posts.clear();
    }

    /** 页面关闭时放掉数据 */
    public final void release() {
        // After release, refreshData leaves the list empty until setData is called again.
        source = null;
        clear();
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is refreshed.
        return position;
    }

    /** 列表头等不对应帖子的位置给 null */
    @Override
    public Object getItem(int position) {
        return position < 0 || position >= posts.size() ? null : posts.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PostInfo post = posts.get(position);
        if (itemBinder != null) {
            // With a binder, a new view is created for every row and convertView is never reused.
            // The binder also hears about each displayed post.
            View view = itemBinder.createView(position, post, parent, inflater);
            itemBinder.bindView(position, view, post);
            itemBinder.onPostDisplayed(post);
            return view;
        }
        // Without a binder, recycled rows are reused and only rebound.
        if (convertView == null) {
            convertView = createItemView(parent);
        }
        bindItemView(convertView, post);
        return convertView;
    }

    protected abstract View createItemView(ViewGroup parent);

    protected abstract void bindItemView(View view, PostInfo post);
}
