package com.oblalor.android.lifeservice;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.lib.ui.ContentAdapter;

import java.util.Vector;

import org.json.JSONObject;

/** 服务列表：常用电话和生活服务类别各有图标 */
final class LifeServiceAdapter extends ContentAdapter {
    private final NearbyFragment fragment;

    LifeServiceAdapter(NearbyFragment fragment, Vector<JSONObject> services) {
        super(fragment.getActivity(), services);
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate only when there is no recycled row. Both name and icon are set below, so nothing
        // from a reused row stays.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_life_service, parent, false);
        }
        JSONObject service = (JSONObject) getItem(position);
        ((TextView) convertView.findViewById(R.id.life_service_name)).setText(service.optString("name"));
        ((ImageView) convertView.findViewById(R.id.life_service_icon)).setImageDrawable(fragment.lifeFragment.getDrawableById(
                service.optInt("type") == 0 ? R.drawable.ic_lv_changyong : R.drawable.ic_lv_lifeserver));
        return convertView;
    }
}
