package com.oblalor.android.lifeservice;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.oblalor.android.R;

import java.util.Map;

/** 点一家商家：确认后拨打它的电话 */
final class CompanyItemClickListener implements AdapterView.OnItemClickListener {
    private final GoodCompanyActivity activity;

    CompanyItemClickListener(GoodCompanyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        @SuppressWarnings("unchecked")
        final String phone = ((Map<String, String>) parent.getItemAtPosition(position)).get("phone");
        // The final phone is captured per click for the callback below. No cancel action is given.
        activity.showConfirmDialog(activity.getString(R.string.postContent_is_call), phone,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.callCompany(phone);
                    }
                }, null);
    }
}
