/*
 * Shows a Baidu map centred on coordinates passed in the intent, with an optional bubble holding
 * an address above a marker at that point. initViews, called first in onCreate, binds the map,
 * enables the my-location layer and sets zoom 14. onCreate then checks the coordinates, builds the
 * bubble and animates the camera to the target. The lifecycle overrides forward to MapView, and
 * bitmapDescriptors collects rendered bitmaps so onDestroy can recycle them.
 */
package com.oblalor.im.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.oblalor.android.GJApplication;
import com.oblalor.android.R;
import com.oblalor.android.lib.util.AppUtils;

import java.util.Vector;

public class GroupMapActivity extends BaseActivity implements OnClickListener {

    MapView mapView;

    BaiduMap baiduMap;

    LatLng targetLatLng;

    View myLocView;

    View myLocProgressBar;

    private Vector<BitmapDescriptor> bitmapDescriptors = new Vector<BitmapDescriptor>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_map);
        // Setup is skipped entirely if the activity is already finishing.
        if (!isFinishing()) {
            initViews();

            setCenterText("地址");
            leftImageButton.setVisibility(View.VISIBLE);

            double latitude = getIntent().getDoubleExtra("latitude", 0.0);
            double longitude = getIntent().getDoubleExtra("longitude", 0.0);
            // Missing extras default to 0.0, so any coordinate within 0.001 of zero on either axis
            // counts as absent and closes the screen. For example, a latitude of 0.0005 finishes
            // even with a valid longitude.
            if ((Math.abs(latitude) < 0.001) || (Math.abs(longitude) < 0.001)) {
                finish();
                return;
            }
            String address = getIntent().getStringExtra("title");

            targetLatLng = new LatLng(latitude, longitude);
            if (!TextUtils.isEmpty(address)) {
                // The bubble is a vertical layout: address text on a bubble background, with the
                // marker image below it, both half the screen's short side wide.
                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.VERTICAL);

                TextView tv = new TextView(this);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.ic_bmap_bit_bubble));
                tv.setTextColor(getResources().getColorStateList(R.color.g_grey));
                tv.setTextSize(16.0f);
                tv.setText(address);
                linearLayout.addView(tv);
                int paddingHoriz = AppUtils.dipToPx(6.0f);
                tv.setPadding(paddingHoriz, AppUtils.dipToPx(10.0f), paddingHoriz,
                        AppUtils.dipToPx(12.0f));

                tv.setLayoutParams(new LinearLayout.LayoutParams(
                        GJApplication.getShortSide() / 2, ViewGroup.LayoutParams.WRAP_CONTENT));

                ImageView imageView = new ImageView(this);
                imageView.setImageDrawable(getResources().getDrawable(
                        R.drawable.ic_bmap_marker2));
                linearLayout.addView(imageView);
                LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                        GJApplication.getShortSide() / 2, ViewGroup.LayoutParams.WRAP_CONTENT);
                // This margin is a raw pixel value and is not converted from dip like the paddings
                // above.
                linearLayoutParams.topMargin = 3;
                imageView.setLayoutParams(linearLayoutParams);

                // fromView renders the layout into a bitmap. It is kept in the list only so
                // onDestroy can recycle it; the InfoWindow below is built from the view itself.
                BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(linearLayout);
                bitmapDescriptors.add(bitmap);

                // A y offset of 0 places the window directly at the target point.
                InfoWindow window = new InfoWindow(linearLayout, targetLatLng, 0);
                baiduMap.showInfoWindow(window);
            }

            // Animates from the zoom-14 status set in initViews to centre on the target point.
            MapStatusUpdate status = MapStatusUpdateFactory.newLatLng(targetLatLng);
            baiduMap.animateMapStatus(status);

        }
    }

    @Override
    protected final void initViews() {
        super.initViews();
        mapView = (MapView) findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();

        // Turns on the map's own-location layer, which the myLoc button relies on when it is
        // tapped.
        baiduMap.setMyLocationEnabled(true);

        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
        baiduMap.setMapStatus(msu);

        myLocView = findViewById(R.id.myLoc);
        myLocProgressBar = findViewById(R.id.myLocProgressBar);
        myLocView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        // MapView needs the activity's lifecycle calls forwarded to it to resume and pause its
        // rendering.
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
        // 回收 bitmap 资源
        for (int i = 0; i < bitmapDescriptors.size(); i++) {
            BitmapDescriptor bmpDescriptor = bitmapDescriptors.get(i);
            if (bmpDescriptor != null) {
                bmpDescriptor.recycle();
            }
        }
        bitmapDescriptors.clear();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.myLoc) {
            // Logs a fixed code to the crash reporter before handling the tap.
            GJApplication.getCrashReporter().logCode(2067);
            if (myLocView != null) {
                // Posting defers LocateRunnable to the UI thread's queue, so it runs after the
                // current click dispatch finishes.
                myLocView.post(new LocateRunnable(this));
            }
        } else if (v.getId() == R.id.left_image_btn) {
            finish();
        }
    }
}
