package com.oblalor.android.lifeservice;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.oblalor.android.data.district.District;
import com.oblalor.android.data.district.SubDistrict;
import com.oblalor.android.data.xiaoqu.XiaoQuDetail;

/** 区域 → 街道 → 小区：选区域列出其街道，选街道查其小区，选小区（或搜索结果）存为“我的小区”并返回 */
final class ListItemClickListener implements AdapterView.OnItemClickListener {
    private final XiaoQuListActivity activity;

    ListItemClickListener(XiaoQuListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        // The item's class decides the level. Items of any other class are ignored.
        if (item instanceof District) {
            activity.districtInfo = (District) item;
            activity.districtCode = activity.districtInfo.districtId;
            // The district and its streets are kept on the activity, where the street list and
            // later requests read them.
            activity.districtList = activity.districtInfo.subDistricts;
            activity.setListMode(false, 1);
        } else if (item instanceof SubDistrict) {
            activity.streetInfo = (SubDistrict) item;
            activity.streetCode = activity.streetInfo.order;
            // The street's xiaoqu list shows only when XiaoQuListCallback gets the reply.
            XiaoQuListActivity.requestXiaoQuList(activity, true, true, null, false);
        } else if (item instanceof XiaoQuDetail.XiaoQu) {
            activity.xiaoQuInfo = (XiaoQuDetail.XiaoQu) item;
            // The xiaoqu is saved before setResult and finish, so the caller finds it when it
            // handles RESULT_OK.
            XiaoQuDetail.saveMyXiaoQu(activity, activity.xiaoQuInfo);
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
