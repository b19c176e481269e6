/*
 * Base list adapter that keeps its rows in a Vector and leaves building row views to subclasses
 * through getView. Contents are either swapped in as a whole vector or copied into the current one
 * from a list, and each change calls notifyDataSetChanged so attached lists redraw. Count and item
 * lookups treat a null or empty vector as having no rows.
 */
package com.oblalor.android.lib.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Vector;

public abstract class ContentAdapter extends BaseAdapter {

    public Vector mContent;//相关信息

    protected boolean mIsEditable; //是否可编辑
    protected int expandePosition;

    protected final Context mContext;

    protected final LayoutInflater mInflater;

    /**
     * The vector created here is replaced by setContents, so a null content leaves mContent null
     * until a list is set.
     */
    public ContentAdapter(Context context, Vector<?> content) {
        mContent = new Vector();
        mIsEditable = false;
        expandePosition = -1;

        mContext = context;
        mInflater = LayoutInflater.from(context);
        setContents(content);
    }

    public ContentAdapter(Context context) {
        this(context, null);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * Keeps the caller's vector itself rather than a copy, so later changes the caller makes to it
     * show up in the adapter.
     */
    public void setContents(Vector<?> content) {
        mContent = content;
        notifyDataSetChanged();
    }

    /**
     * This overload is chosen when the argument's static type is List; it empties the current
     * vector and copies the list's elements in.
     */
    public void setContents(List contentList) {
        if (mContent == null) {
            mContent = new Vector();
        }
        mContent.removeAllElements();
        mContent.addAll(contentList);
        notifyDataSetChanged();
    }

    public void addContents(List contentList) {
        if (mContent == null) {
            mContent = new Vector();
        }
        mContent.addAll(contentList);
        notifyDataSetChanged();
    }

    public Vector<?> getContents() {
        return mContent;
    }

    public int getCount() {
        if (mContent != null && !mContent.isEmpty()) {
            return mContent.size();
        }
        return 0;
    }

    public Object getItem(int position) {
        if (mContent == null || mContent.isEmpty()) {
            return null;
        }
        // Positions past the end are clamped to the last row; with three rows, position 7 returns
        // the element at index 2.
        if (position > mContent.size() - 1) {
            position = mContent.size() - 1;
        }
        return mContent.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public abstract View getView(int i, View view, ViewGroup viewgroup);

    public void setEditable(boolean isEditable) {

    }

    public boolean isEditable() {
        return mIsEditable;
    }

    public int expandePosition() {
        return expandePosition;
    }

    public void removeAll() {
        if (mContent == null || mContent.isEmpty()) {
            return;
        } else {
            mContent.removeAllElements();
            notifyDataSetChanged();
            return;
        }
    }

}
