/*
 * Adapter that lays out header views, then data items, then footer views in one position range, so
 * a list can show fixed views around its data. Item rows are created and bound by an ItemCreator,
 * while header and footer positions return the stored views directly. For 2 headers, 5 items and 1
 * footer, getCount is 8: positions 0 and 1 are headers, 2 through 6 map to items 0 through 4, and
 * 7 is footer 0.
 */
package com.oblalor.android.lib.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 包装HeaderView与FooterView的Adapter，用以实现给ListView添加headerview与footerview的功能
 * 
 */
public class HeaderFooterAdapter extends BaseAdapter {

    protected List items;
    protected ArrayList<View> headerViews = new ArrayList<View>();
    protected ArrayList<View> footerViews = new ArrayList<View>();
    protected Context context;
    protected ItemCreator itemCreator;

    private LayoutInflater inflater;

    /**
     * Leaves items and itemCreator null, so setItems must run before the list asks for a count.
     */
    public HeaderFooterAdapter(Context context){
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public HeaderFooterAdapter(Context context, List items,
            ItemCreator itemCreator) {
        this.context = context;
        this.items = items;
        this.itemCreator = itemCreator;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * Skips a null observer, which the base observable would reject with an exception.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public int getCount() {
        return items.size() + headerViews.size() + footerViews.size();
    }

    @Override
    public Object getItem(int position) {
        if (position >= headerViews.size()
                && position < headerViews.size() + items.size()) {
            return items.get(position - headerViews.size());
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the list position, not the item index, and header or footer rows get -1.
        if (position >= headerViews.size()
                && position < headerViews.size() + items.size()) {
            return position;
        }
        return -1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= headerViews.size()
                && position < headerViews.size() + items.size()) {
            return 0;
        }
        // -2 is AdapterView's header-or-footer view type, which the list's view recycler does not
        // reuse, so these rows never come back as convertView for item rows.
        return -2;
    }
    
    /**
     * Does not notify observers; call notifyDataSetChanged after swapping the list.
     */
    public void setItems(List items) {
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This check runs before any position test, so even header and footer rows need an
        // ItemCreator.
        if (itemCreator == null) {
            throw new RuntimeException(
                    "mListItemCreater can not be null! you should completely "
                            + "override getView() method if you don't want to use ListItemCreator "
                            + "to create and bind view");
        }
        if (isHeaderOrFooter(position)) {
            convertView = getHeaderOrFooterView(position);
        } else {
            // A recycled item view is rebound in place; a new one is created only when the list
            // has none to reuse.
            if (convertView == null) {
                convertView = itemCreator.createView(parent, inflater);
            }
            itemCreator.bindView(position, getItem(position), convertView);
        }
        return convertView;
    }

    public final boolean isHeaderOrFooter(int position){
        return position < headerViews.size() || position >= headerViews.size() + items.size();
    }

    public final View getHeaderOrFooterView(int position){
        return position < headerViews.size() ? headerViews.get(position) :
               position >= headerViews.size() + items.size() ? footerViews.get(position - headerViews.size() - items.size()) : null;
    }

    /**
     * 创建并绑定列表条目视图
     * 
     */
    public interface ItemCreator {

        /**
         * 创建条目
         * 
         * @param viewGroup viewGroup
         * @param inflater inflater
         * @return View
         */
        public abstract View createView(final ViewGroup viewGroup, final LayoutInflater inflater);

        /**
         * 绑定条目
         * 
         * @param position     位置
         * @param value        值
         * @param convertView  converView
         */
        public abstract void bindView(int position, Object value,
                                      View convertView);

    }
}
