package com.oblalor.android.lib.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表数据的适配器，行视图的创建和绑定交给DataChangeListener
 */
public class SimpleListAdapter extends BaseAdapter {

    /**
     * This is not the same type as ListenerContracts.DataChangeListener.
     */
    public interface DataChangeListener {
        View newItemView(ViewGroup parent, LayoutInflater inflater);

        void bindView(int position, Object item, View view);
    }

    private final List data;
    private final LayoutInflater inflater;
    private final DataChangeListener binder;

    public SimpleListAdapter(Context context, List data, DataChangeListener binder) {
        // The caller's list is kept by reference, not copied.
        this.data = data;
        this.inflater = LayoutInflater.from(context);
        this.binder = binder;
    }

    /** 适配器自己的列表，修改后调用notifyDataSetChanged */
    public List getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when rows before it are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views keep their old contents, so bindView must set every field.
        View view = convertView != null ? convertView : binder.newItemView(parent, inflater);
        binder.bindView(position, getItem(position), view);
        return view;
    }
}
