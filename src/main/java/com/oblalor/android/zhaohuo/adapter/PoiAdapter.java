/*
 * Shows PoiInfo items from the inherited mContent, inflating a row layout only when no recycled
 * view is given and reusing rows through a holder stored in the view tag.
 */
package com.oblalor.android.zhaohuo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.lib.ui.ContentAdapter;
import com.oblalor.android.zhaohuo.model.PoiInfo;

public final class PoiAdapter extends ContentAdapter {

    public PoiAdapter(Context context) {
        super(context);
    }

    /**
     * Caches both text views so recycled rows skip findViewById.
     */
    final class PoiViewHolder {
        TextView titleView;
        TextView locationView;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        PoiViewHolder holder;
        if (convertView == null) {
            holder = new PoiViewHolder();
            convertView = mInflater.inflate(R.layout.zhaohuo_activity_serchaddr_by_map_poi_adapter, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.zhaohuo_activity_poi_adapter_title_tv);
            holder.locationView = (TextView) convertView.findViewById(R.id.zhaohuo_activity_poi_adapter_location_tv);
            convertView.setTag(holder);
        } else {
            // A recycled view always carries a PoiViewHolder, because every row this adapter
            // inflates gets one as its tag.
            holder = (PoiViewHolder) convertView.getTag();
        }
        // Every mContent element must be a PoiInfo, or this cast throws.
        PoiInfo info = (PoiInfo) mContent.get(position);
        holder.titleView.setText(info.address);
        holder.locationView.setText(info.title);
        return convertView;
    }

}
