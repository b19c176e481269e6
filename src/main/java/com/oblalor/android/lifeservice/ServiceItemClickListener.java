package com.oblalor.android.lifeservice;

import android.view.View;
import android.widget.AdapterView;

import com.oblalor.android.comment.CommentUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 点一项服务：常用电话（type 0）弹出拨号，通话后可评价；生活服务类别（type 1）列出本城市的好商家。
 */
final class ServiceItemClickListener implements AdapterView.OnItemClickListener {
    private final NearbyFragment fragment;

    ServiceItemClickListener(NearbyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject service = (JSONObject) parent.getItemAtPosition(position);
        String name = service.optString("name");
        if (service.optInt("type") == 0) {
            JSONArray list = service.optJSONArray("phones");
            // A missing "phones" array gives a zero-length array, not null, so the dialog gets no
            // numbers.
            String[] phones = new String[list == null ? 0 : list.length()];
            for (int i = 0; i < phones.length; i++) {
                phones[i] = list.optString(i);
            }
            CommentUtils comment = new CommentUtils();
            // -1 when the service has no id.
            comment.id = service.optInt("id", -1);
            comment.categoryName = name;
            comment.phones = phones;
            // Stored before the dialog opens, so a rating after the call refers to this service.
            fragment.lifeFragment.setCalledComment(comment);
            fragment.lifeFragment.showPhoneDialog(phones, 0);
        } else {
            // Any type other than 0 opens the shop list, and the name is passed twice.
            fragment.lifeFragment.startGoodCompany(service.optString("com"), 1, name, fragment.cityName, name,
                    fragment.cityScriptIndex, "");
        }
    }
}
