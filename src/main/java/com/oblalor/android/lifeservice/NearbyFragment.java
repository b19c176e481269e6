package com.oblalor.android.lifeservice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.R;
import com.oblalor.android.api.LifeApi;
import com.oblalor.android.common.GJFragment;
import com.oblalor.android.data.district.City;

import java.util.Vector;

import org.json.JSONObject;

/**
 * 生活页的“附近”：当前城市的常用电话和生活服务类别；读不到时显示提示，点提示重新读取。
 */
public class NearbyFragment extends GJFragment {

    LifeFragment lifeFragment;

    ListView listView;

    TextView headerText;

    private View noDataLayout;

    private ImageView noDataImage;

    private TextView noDataText;

    int cityScriptIndex;

    String cityName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_life_services, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This fragment must be nested in a LifeFragment, which supplies drawables, messages and
        // the tab bar.
        lifeFragment = (LifeFragment) getParentFragment();
        View root = getView();
        listView = (ListView) root.findViewById(R.id.life_service_list);
        headerText = (TextView) root.findViewById(R.id.life_xiaoqu_name);
        noDataLayout = root.findViewById(R.id.life_no_data);
        noDataImage = (ImageView) root.findViewById(R.id.life_no_data_image);
        noDataText = (TextView) root.findViewById(R.id.life_no_data_text);
        listView.setOnItemClickListener(new ServiceItemClickListener(this));
        listView.setOnTouchListener(new ServiceListTouchListener(lifeFragment));
        noDataLayout.setOnClickListener(new RefreshClickListener(this));
        City city = DataCore.loadCityInfo(getActivity());
        // Packs the city id and script index into one number, for example city 12 and script 3
        // give 1203. The two parts stay apart only while scriptIndex is 0 to 99.
        cityScriptIndex = city.cityIdNum * 100 + city.scriptIndex;
        cityName = city.cityName;
        loadServices();
    }

    /** 附近的服务不限小区 */
    int getXiaoQuId() {
        return -1;
    }

    final void loadServices() {
        // The hint is hidden while the request runs; showServices shows it again on failure or an
        // empty reply.
        noDataLayout.setVisibility(View.GONE);
        LifeApi.requestServices(cityScriptIndex, getXiaoQuId(), new ServiceListCallback(this));
    }

    /** services 为 null 表示请求失败；空表示本城市还没有开通 */
    final void showServices(Vector<JSONObject> services) {
        // null means the refresh icon and network message; empty means the no-data icon and
        // no-city message.
        if (services == null || services.isEmpty()) {
            boolean failed = services == null;
            // The adapter is cleared so rows from an earlier load do not stay under the hint.
            listView.setAdapter(null);
            noDataLayout.setVisibility(View.VISIBLE);
            noDataImage.setImageDrawable(lifeFragment.getDrawableById(failed ? R.drawable.location_refresh : R.drawable.lv_no_data));
            noDataText.setText(failed ? lifeFragment.networkErrorMessage : lifeFragment.noCityMessage);
            return;
        }
        noDataLayout.setVisibility(View.GONE);
        listView.setAdapter(new LifeServiceAdapter(this, services));
    }
}
