/*
 * Lets the user choose a location for a group, using a Baidu map with the my-location layer and a
 * single-choice list of nearby places. Each onStart calls startLocating, which disables the
 * my-location button, shows the "locating" state in place of the list and asks PositionManager for
 * a fix through GroupLocalLocationListener. requestPoi asks for the places around a coordinate by
 * registering an action intent with GroupLocalPoiCallback. The map view gets the activity's pause,
 * resume and destroy calls. PoiAdapter holds the place list and the chosen index.
 */
package com.oblalor.im.activity;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.oblalor.android.R;
import com.oblalor.android.lib.location.PositionManager;
import com.oblalor.im.parse.Poi.GroupPoi;

import java.util.ArrayList;
import java.util.List;

public class GroupLocalActivity extends BaseActivity {
    /**
     * The coordinate travels as one "latitude,longitude" string; for example 39.9 and 116.4 become
     * "39.9,116.4".
     */
    static void requestPoi(GroupLocalActivity activity, double latitude, double longitude) {
        Intent intent = new Intent();
        intent.setAction("com.oblalor.im.logic.ClusterLogic.action.getPoi");
        intent.putExtra("coordinate", latitude + "," + longitude);
        activity.registerAction(intent, new GroupLocalPoiCallback(activity));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_local);
        // Must be set before initViews, which builds PoiAdapter from context and would otherwise
        // pass it null.
        context = this;
        initViews();

        setCenterText("添加群组位置");
        setRightText("确定");
        // One listener serves the confirm text button, the state layout and the my-location
        // button.
        setRightClickListener(locateClickListener);
        leftImageButton.setVisibility(View.VISIBLE);
        stateLayout.setOnClickListener(locateClickListener);

        LocationManager locMan = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // When GPS is off, a two-button dialog suggests turning it on, with
        // GroupLocalLocationSettingsListener handling the positive choice.
        if (!locMan.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showTwoButtonDialog("提示", "为了更精确的检测您的位置，建议您打开GPS。",
                    new GroupLocalLocationSettingsListener(this), null);

            setRightButtonText("去设置");
            setLeftButtonText("取消");
        }
    }

    @Override
    public final void initViews() {
        super.initViews();

        poiList = (ListView) findViewById(R.id.group_local_lv);
        stateText = (TextView) findViewById(R.id.group_local_tv);
        stateLayout = findViewById(R.id.group_local_state_rl);
        poiAdapter = new PoiAdapter(context);
        poiList.setAdapter(poiAdapter);
        poiList.setOnItemClickListener(new GroupLocalPoiItemClickListener(this));

        mapView = (MapView) findViewById(R.id.group_local_mv);
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);
        // NORMAL mode with direction disabled and no custom marker.
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, false, null));
        myLocButton = findViewById(R.id.myLoc);
        myLocProgress = findViewById(R.id.myLocProgressBar);
        myLocButton.setOnClickListener(locateClickListener);
    }

    @Override
    protected void onDestroy() {
        // The location layer is switched off before the map view is destroyed and its reference
        // dropped.
        super.onDestroy();
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        mapView = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs in onStart rather than onCreate, so locating restarts each time the screen becomes
        // visible again.
        startLocating();
    }

    /**
     * 开始定位
     */
    final void startLocating() {
        myLocButton.setEnabled(false);
        myLocProgress.setVisibility(View.VISIBLE);
        poiList.setVisibility(View.GONE);
        stateLayout.setVisibility(View.VISIBLE);
        stateText.setText("正在定位");
        PositionManager.getInstance().locate(new GroupLocalLocationListener(this));
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    View stateLayout;

    TextView stateText;

    View myLocButton;

    View myLocProgress;

    ListView poiList;

    PoiAdapter poiAdapter;

    double latitude;

    double longitude;

    BaiduMap baiduMap;

    private MapView mapView;

    /**
     * Static, so these locks are shared by every instance of this screen.
     */
    static Object locationLock = new Object();

    static Object poiLock = new Object();

    Context context;

    private View.OnClickListener locateClickListener = new GroupLocalClickListener(this);

    private final class PoiViewHolder {
        TextView nameText;

        TextView addressText;

        RadioButton checkBox;
    }

    final class PoiAdapter extends BaseAdapter {

        private Context context;

        private List<GroupPoi> pois = new ArrayList<GroupPoi>();

        private LayoutInflater inflater;

        /**
         * -1 means nothing is chosen; getSelectedPoi returns null for any index outside the
         * current list, including one left over after setPois installs a shorter list.
         */
        private int selectedIndex = -1;

        public PoiAdapter(Context context) {
            super();
            this.context = context;
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * Replaces the list reference; the adapter does not refresh itself, so the caller must
         * notify the list view.
         */
        public final void setPois(List<GroupPoi> pois) {
            this.pois = pois;
        }

        public final void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        public final GroupPoi getSelectedPoi() {
            GroupPoi poi = null;
            if (pois.size() > selectedIndex && selectedIndex >= 0) {
                poi = pois.get(selectedIndex);
            }
            return poi;
        }

        @Override
        public final int getCount() {
            return pois.size();
        }

        @Override
        public final Object getItem(int position) {
            return position;
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            PoiViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_local_poi, null);
                holder = new PoiViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.item_name_tv);
                holder.addressText = (TextView) convertView.findViewById(R.id.item_address_tv);
                holder.checkBox = (RadioButton) convertView.findViewById(R.id.item_local_rbtn);
                convertView.setTag(holder);
            } else {
                holder = (PoiViewHolder) convertView.getTag();
            }

            String namestr = pois.get(position).getName();
            String addressstr = pois.get(position).getAddress();
            holder.nameText.setText(namestr);
            holder.addressText.setText(addressstr);
            // The checked state is set in both branches because a recycled row may still be
            // checked from the position it showed before.
            if (position == selectedIndex) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            return convertView;
        }

    }

}
