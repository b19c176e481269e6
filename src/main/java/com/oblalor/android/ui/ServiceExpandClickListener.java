package com.oblalor.android.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.lifeservice.ServiceData;

import java.util.Vector;

/** The services row shows six services; a tap adds the others below them. */
final class ServiceExpandClickListener implements View.OnClickListener {
    final PostContentScrollView view;
    final PostContentScrollView.ViewHolder holder;
    final Vector<ServiceData.ServiceItem> services;
    final LayoutInflater inflater;

    ServiceExpandClickListener(PostContentScrollView view, PostContentScrollView.ViewHolder holder,
                               Vector<ServiceData.ServiceItem> services, LayoutInflater inflater) {
        this.view = view;
        this.holder = holder;
        this.services = services;
        this.inflater = inflater;
    }

    @Override
    public void onClick(View v) {
        // The hidden button makes a second click do nothing, so rows are never added twice.
        if (holder.verticalExpandButton.getVisibility() != View.VISIBLE) {
            return;
        }
        holder.verticalExpandButton.setVisibility(View.GONE);
        // The first six are already shown. With six services or fewer, nothing is added.
        for (int i = 6; i < services.size(); i++) {
            View row = inflater.inflate(R.layout.item_list_text_text, null, false);
            ((TextView) row.findViewById(R.id.textview)).setText(services.get(i).name);
            String price = services.get(i).price;
            ((TextView) row.findViewById(R.id.textviewright))
                    .setText((price == null || price.length() == 0 || "null".equalsIgnoreCase(price) ? "0" : price) + "￥");
            holder.verticalLayout.addView(row);
        }
    }
}
