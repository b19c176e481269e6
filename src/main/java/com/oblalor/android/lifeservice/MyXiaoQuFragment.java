package com.oblalor.android.lifeservice;

import android.os.Bundle;
import android.view.View;

import com.oblalor.android.data.xiaoqu.XiaoQuDetail;

/**
 * 生活页的“我的小区”：所选小区的服务电话；点小区名可重新选择小区。
 */
public class MyXiaoQuFragment extends NearbyFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // super runs first because it finds headerText and starts the service request, which calls
        // getXiaoQuId below.
        super.onActivityCreated(savedInstanceState);
        headerText.setVisibility(View.VISIBLE);
        headerText.setText(XiaoQuDetail.getMyXiaoQu(getActivity()).name);
        headerText.setOnClickListener(new ChangeXiaoQuClickListener(lifeFragment));
    }

    @Override
    int getXiaoQuId() {
        XiaoQuDetail.XiaoQu xiaoQu = XiaoQuDetail.getMyXiaoQu(getActivity());
        // -1 when no xiaoqu is saved; NearbyFragment uses the same value to mean no xiaoqu limit.
        return xiaoQu == null ? -1 : xiaoQu.id;
    }
}
