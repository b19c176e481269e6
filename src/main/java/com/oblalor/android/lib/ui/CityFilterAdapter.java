/*
 * Fills list rows for a filter list with a text and an optional search or clear icon, taking
 * entries from the inherited mContent by position. Each row is inflated once and its child views
 * are cached in a ViewHolder stored as the view's tag, so recycled rows skip the findViewById
 * lookups. Only ListItem entries fill the row; the text comes from the item's code field.
 */
package com.oblalor.android.lib.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.data.model.ListItem;

public final class CityFilterAdapter
        extends ContentAdapter {

    public CityFilterAdapter(final Context context) {
        super(context);
    }

    @Override
    public final View getView(final int position, View convertView, final ViewGroup parent) {
        // New row: inflate it and cache its three child views in the tag, which the lookup below
        // depends on.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_city_filter_listview_item, parent, false);
            final ViewHolder holder = new ViewHolder();
            holder.searchImage = (ImageView) convertView.findViewById(R.id.activity_city_filter_search_image);
            holder.clearImage = (ImageView) convertView.findViewById(R.id.activity_city_filter_clear_image);
            holder.textView = (TextView) convertView.findViewById(R.id.activity_city_filter_listview_item_textview);
            convertView.setTag(holder);
        }
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        final Object obj = mContent.elementAt(position);
        // For a null or non-ListItem entry the recycled row is returned untouched, so it can still
        // show the previous entry's text and icons.
        if (obj != null && obj instanceof ListItem) {
            final ListItem listItem = (ListItem) obj;
            // sortOrder picks the icon: 0 none, 1 search, 2 clear
            if (listItem.sortOrder == 0) {
                holder.searchImage.setVisibility(View.GONE);
                holder.clearImage.setVisibility(View.GONE);
            } else if (listItem.sortOrder == 1) {
                holder.clearImage.setVisibility(View.GONE);
                holder.searchImage.setVisibility(View.VISIBLE);
            } else if (listItem.sortOrder == 2) {
                holder.searchImage.setVisibility(View.GONE);
                holder.clearImage.setVisibility(View.VISIBLE);
            }
            // Any sortOrder outside 0 to 2 changes no icon, leaving whatever the recycled row had.
            holder.textView.setText(listItem.code);
        }
        return convertView;
    }

    final class ViewHolder {
        ImageView searchImage;
        ImageView clearImage;
        TextView textView;
    }
}
