/*
 * Base for list adapters that serve rows from a raw ArrayList and leave getView to subclasses,
 * which get the context and an inflater; item ids are the row positions.
 */
package com.oblalor.android.dingdong.ui2;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class BaseListAdapter extends BaseAdapter {
	
    protected ArrayList items = new ArrayList();
    protected LayoutInflater inflater;
    protected Context context;
    
    public BaseListAdapter(Context context, ArrayList items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // The caller's list is kept as is, not copied, so later changes to it show after
        // notifyDataSetChanged.
        this.items = items;
        notifyDataSetChanged();
    }
    
    @Override
    public int getCount() {
        if ((this.items == null) || (this.items.isEmpty())) {
            return 0;
        }
        return this.items.size();
    }
    
    @Override
    public Object getItem (int position) {
        // A null or empty list gives null rather than an exception; a non-empty list still throws
        // for an out-of-range position.
        if ((this.items == null) || (this.items.isEmpty())) {
            return null;
        }
        return this.items.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
}
