/*
 * Supplies row views for the city list and header views for its sticky section titles. getView
 * inflates one of two layouts, depending on whether the row is a CityHeaderItem, and keeps the
 * found child views in an ItemViewHolder tag. At position 0 it switches the location status views
 * by the header's type; other rows show or hide a divider from the enabled flag set by
 * CityManager. Sections are grouped by getHeaderId, the first character of each item's
 * description, and getHeaderView displays that description.
 */
package com.oblalor.android.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.data.model.ListItem;
import com.oblalor.android.lib.ui.ContentAdapter;

/**
 * 城市列表 stickyListHeaders Adapter.
 *
 */
public final class CityListAdapter extends ContentAdapter implements HeaderAdapter {
    public CityListAdapter(final Context context) {
        super(context);
    }

    /*
     * (non-Javadoc)
     * @see
     * android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public final View getView(final int position, final View convertView0, final ViewGroup parent) {
        // With mContent null a plain item layout is still inflated and returned unbound.
        final Object content = mContent != null ? mContent.elementAt(position) : null;

        final boolean isHeader = content instanceof CityHeaderItem;
        View convertView = convertView0;
        // A recycled view is reused only when its holder kind matches this row; a header view
        // offered for a city row, or the reverse, is dropped and a fresh layout inflated.
        if (convertView == null || (convertView.getTag() != null &&
                ((ItemViewHolder) convertView.getTag()).isHeader != isHeader)) {
            final ItemViewHolder itemViewHolder = new ItemViewHolder();
            if (content instanceof CityHeaderItem) {
                itemViewHolder.isHeader = true;
                convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_city_header2, null);
            } else {
                itemViewHolder.isHeader = false;
                convertView = mInflater.inflate(R.layout.activity_city_listview_item2, null);

            }
            itemViewHolder.titleView = (TextView) convertView.findViewById(R.id.activity_city_listview_item_textview);
            // Header holders get the three status views and no divider, city holders only the
            // divider, so the binding below must touch only the kind's own fields.
            if (itemViewHolder.isHeader) {
                itemViewHolder.loadingView = (LinearLayout) convertView.findViewById(R.id.activity_city_gps_loading);
                itemViewHolder.failView = (LinearLayout) convertView.findViewById(R.id.activity_city_gps_fail);
                itemViewHolder.locationView = (LinearLayout) convertView
                        .findViewById(R.id.activity_city_gps_linearlayout);
            } else {
                itemViewHolder.dividerView = (ImageView) convertView
                        .findViewById(R.id.city_divider_line);
            }
            convertView.setTag(itemViewHolder);
        }

        final ItemViewHolder itemViewHolder = (ItemViewHolder) convertView.getTag();

        if (content == null || mContent == null) {
            return convertView;
        }

        final ListItem item = (ListItem) content;
        // Status is applied only to a header at position 0. Type 0 shows only the located-city
        // view; every other type, case 1 included since its later calls override its earlier ones,
        // ends with only the loading view visible.
        if (itemViewHolder.isHeader && position == 0) {
            switch (((CityHeaderItem) item).type) {
                case 0:
                    itemViewHolder.failView.setVisibility(View.GONE);
                    itemViewHolder.loadingView.setVisibility(View.GONE);
                    itemViewHolder.locationView.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    itemViewHolder.failView.setVisibility(View.VISIBLE);
                    itemViewHolder.loadingView.setVisibility(View.GONE);
                    itemViewHolder.locationView.setVisibility(View.GONE);
                    itemViewHolder.failView.setVisibility(View.GONE);
                    itemViewHolder.loadingView.setVisibility(View.VISIBLE);
                    itemViewHolder.locationView.setVisibility(View.GONE);
                    break;
                default:
                    itemViewHolder.failView.setVisibility(View.GONE);
                    itemViewHolder.loadingView.setVisibility(View.VISIBLE);
                    itemViewHolder.locationView.setVisibility(View.GONE);
                    break;
            }
        } else {
            // CityManager clears enabled on the last city of each section, so that row shows no
            // divider line.
            if (item.enabled) {
                itemViewHolder.dividerView.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.dividerView.setVisibility(View.GONE);
            }
        }
        // code holds the first dash-separated field of a city entry, the name CityManager and
        // resolveCity match on.
        itemViewHolder.titleView.setText(item.code);

        return convertView;
    }

    /**
     * Fields not used by the row's kind stay null.
     */
    final class ItemViewHolder {
        TextView titleView;
        ImageView dividerView;
        LinearLayout loadingView;
        LinearLayout failView;
        LinearLayout locationView;
        boolean isHeader;
    }

    @Override
    public final View getHeaderView(final int position, final View convertView0) {
        View headerView;
        final TitleViewHolder titleViewHolder;

        // A non-null convertView0 is assumed to carry the TitleViewHolder tag set in this branch.
        if (convertView0 == null) {
            final LayoutInflater headerInflater = LayoutInflater.from(mContext);
            headerView = headerInflater.inflate(R.layout.activity_city_title2, null);

            titleViewHolder = new TitleViewHolder();
            titleViewHolder.letterView = (TextView) headerView
                    .findViewById(com.oblalor.android.dingdong.R.id.activity_city_title_letter);

            headerView.setTag(titleViewHolder);
        } else {
            headerView = convertView0;
            titleViewHolder = (TitleViewHolder) headerView.getTag();
        }

        final ListItem app = (ListItem) getItem(position);
        titleViewHolder.letterView.setText(app.description);
        return headerView;
    }

    final class TitleViewHolder {
        TextView letterView;
    }

    @Override
    public final long getHeaderId(final int position) {
        // Every hot city's description is 热门城市, so all share the id of 热; a lettered section such
        // as B gives the char value 66.
        return ((ListItem) getItem(position)).description.charAt(0);
    }
}
