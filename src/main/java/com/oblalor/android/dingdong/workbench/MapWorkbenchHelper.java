/*
 * Drives the map half of the workbench: it embeds a Baidu map fragment, locates the user, centers
 * the map and draws job markers whose granularity follows the zoom. requestJobsInView sends the
 * query, JobListResponseListener parses the reply and handleJobList draws it, while
 * MapStatusChangeListener and MarkerClickListener decide when to refetch. Markers are kept in
 * three lists, one per area level. Each marker carries its PostItem in an extra Bundle so
 * duplicates can be skipped and taps resolved. Call initMap before loadJobs or any method that
 * touches baiduMap, which stays null until then.
 */
package com.oblalor.android.dingdong.workbench;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.oblalor.android.DataCore;
import com.oblalor.android.GJApplication;
import com.oblalor.android.common.ApiRequestFactory;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.data.district.City;
import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.model.PostItem;
import com.oblalor.android.dingdong.resume.WantedShopResumeRequester;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestQueue;
import com.oblalor.android.lib.location.LocationInfo;
import com.oblalor.android.lib.location.PositionManager;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.DisplayUtil;
import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.android.zhaohuo.map.MapHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.methods.HttpUriRequest;

public final class MapWorkbenchHelper {
    /**
     * Host activity; the listener classes in this package read it to check isFinishing, show
     * toasts and start activities.
     */
    GJLifeActivity activity;

    WorkbenchHostFragment host;

    private LayoutInflater inflater;

    private SupportMapFragment mapFragment;

    BaiduMap baiduMap;

    View listButton;

    /**
     * When true, the next initMap call resets it and reloads jobs.
     */
    boolean pendingReload = false;

    View popView;

    /**
     * Job of the popup currently shown, set by a street-marker tap or by the automatic first popup
     * in handleJobList.
     */
    PostItem selectedJob;
    /**
     * Last located position. While it is null, handleJobList skips the automatic popup and the
     * list button sends no center.
     */
    LocationInfo location;

    /**
     * Center of the most recent job request as "lat,lng", written by requestJobsInView and
     * forwarded by the list button.
     */
    String centerLatLng;

    /**
     * Single icon view shared by all street markers; each marker snapshots it into its own bitmap.
     */
    ImageView markerIconView;
    private TextView areaNameText;
    private TextView areaCountText;

    /**
     * Markers currently drawn, one list per area level. handleJobList searches these lists to skip
     * duplicates and clears everything once the district or street list passes 200.
     */
    ArrayList<Marker> cityMarkers = new ArrayList<Marker>(20);
    ArrayList<Marker> districtMarkers = new ArrayList<Marker>(30);
    ArrayList<Marker> streetMarkers = new ArrayList<Marker>(20);

    private View rootView;
    private View areaMarkerView;
    private View popItemView;
    private TextView popTitleText;
    private TextView popSubText;
    private View callPhoneView;
    private View popBottomBlank;
    private View myLocationView;
    ProgressBar loadingBar;

    /**
     * Screen corners of the query box: the origin, and the short side by the long side minus 106
     * dp. requestJobsInView projects both to lat/lng.
     */
    private Point topLeftPoint = new Point(0, 0);
    private Point bottomRightPoint = new Point(GJApplication.getShortSide(), GJApplication.getLongSide() - AppUtils.dipToPx(106.0f));

    /**
     * Target zooms used when the map moves to each area level. Under getZoomLevel, 11.5 is city
     * level, 14 is district level and 16 is street level.
     */
    enum ZoomLevel {
        CITY_LEVEL(11.5f), DISTRICT_LEVEL(14f), STREET_LEVEL(16f);

        float zoom;

        private ZoomLevel(float zoom) {
            this.zoom = zoom;
        }
    }

    /**
     * Bounds used by getZoomLevel: zoom 12.8 or below is city level, and 15 or above is street
     * level.
     */
    enum ZoomThreshold {
        CITY_ZOOM_LEVEL(12.8f), STREET_ZOOM_LEVEL(15);

        private float value;

        private ZoomThreshold(float value) {
            this.value = value;
        }
    }

    /**
     * Map status at the last job request; MapStatusChangeListener compares each finished gesture
     * against it.
     */
    MapStatus lastMapStatus = null;

    public MapWorkbenchHelper(GJLifeActivity activity, WorkbenchHostFragment workbenchFragment, View rootView) {
        this.activity = activity;
        host = workbenchFragment;
        this.rootView = rootView;
        inflater = activity.getLayoutInflater();
        // The map starts at street-level zoom; the center is set later by moveToLocation.
        MapStatus mapStatus = new MapStatus.Builder().zoom(ZoomLevel.STREET_LEVEL.zoom).build();
        final BaiduMapOptions options = new BaiduMapOptions();
        options.mapStatus(mapStatus);
        options.overlookingGesturesEnabled(false);
        options.compassEnabled(false);
        options.scaleControlEnabled(false);
        options.zoomControlsEnabled(true);
        mapFragment = SupportMapFragment.newInstance(options);
        workbenchFragment.getChildFragmentManager()
                .beginTransaction()
                .add(R.id.map_fragment_container, mapFragment)
                .commit();

        listButton = this.rootView.findViewById(R.id.map_into_list);

        final City cityInfo = AppDataManager.loadCityInfo(activity);
        // The list button shows only when the selected city id text is exactly "12";
        // onActivityResult repeats this check after a city switch.
        if (cityInfo.cityIdText.equals("12")) {
            listButton.setVisibility(View.VISIBLE);
        } else {
            listButton.setVisibility(View.GONE);
        }
        listButton.setOnClickListener(new ListButtonClickListener(this));

        // These views are inflated without a parent and are only rendered into marker bitmaps by
        // BitmapDescriptorFactory.fromView.
        markerIconView = (ImageView) inflater.inflate(R.layout.zhaohou_map_marker_view, null);

        areaMarkerView = inflater.inflate(R.layout.zhaohuo_area_count, null);
        areaNameText = (TextView) areaMarkerView.findViewById(R.id.marker_area_name);
        areaCountText = (TextView) areaMarkerView.findViewById(R.id.marker_area_count);

        popView = this.rootView.findViewById(R.id.map_pop_view);
        popItemView = this.rootView.findViewById(R.id.map_pop_view_item);
        popItemView.setOnClickListener(new MapDetailClickListener(this));
        popTitleText = (TextView) this.rootView.findViewById(R.id.map_text1);
        popSubText = (TextView) this.rootView.findViewById(R.id.map_text2);
        callPhoneView = this.rootView.findViewById(R.id.map_call_phone);
        callPhoneView.setOnClickListener(new MapActionClickListener(this));
        popBottomBlank = this.rootView.findViewById(R.id.pop_view_bottom_blank);

        myLocationView = this.rootView.findViewById(R.id.my_location_view);
        myLocationView.setOnClickListener(new MapRetryClickListener(this));

        loadingBar = (ProgressBar) this.rootView.findViewById(R.id.load_progress_bar);
    }

    /**
     * Fetches the BaiduMap and registers the click, status and marker listeners on the first call
     * only. mapMode 4 loads jobs on that first call, and a pending reload loads them on any call,
     * so both can load on the same first call.
     */
    public final void initMap(int mapMode) {
        if (baiduMap == null) {
            baiduMap = mapFragment.getBaiduMap();
            baiduMap.setMyLocationEnabled(true);
            baiduMap.setOnMapClickListener(new MapClickListener(this));
            baiduMap.setOnMapStatusChangeListener(new MapStatusChangeListener(this));
            baiduMap.setOnMarkerClickListener(new MarkerClickListener(this));

            if (mapMode == 4) {
                loadJobs();
            }
        }
        if (pendingReload) {
            pendingReload = false;
            loadJobs();
        }
    }

    /**
     * Hides the popup, shows the loading bar and starts a location request whose result goes to
     * LocationListenerAdapter. The bar stays visible until a later step hides it.
     */
    public final void loadJobs() {
        popView.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
        PositionManager.getInstance().locate(new LocationListenerAdapter(this));
    }

    /**
     * Chooses one of four outcomes from the located city code and the selected city id. Both 12:
     * center on the user. Located 12 but another city selected: ask whether to switch. Located
     * elsewhere with 12 selected: show the default city. Neither: show the user's spot with an
     * unsupported-city toast. A null location returns at once.
     */
    public final void moveToLocation(LocationInfo locationInfo) {
        if (locationInfo == null) {
            return;
        }
        if (locationInfo.cityCode == 12) {
            final City cityInfo = AppDataManager.loadCityInfo(activity);
            if (cityInfo.cityIdText.equals("12")) {
                // 城市没有切换
                moveToCityLocation(locationInfo);
            } else {
                final String message = "您当前的定位城市是" + locationInfo.getCityName() + "，是否选择切换?";
                activity.showConfirmDialog("提示", message,
                        new CitySwitchClickListener(this, locationInfo),
                        new CityRefreshClickListener(this));
            }
        } else {
            final City cityInfo = AppDataManager.loadCityInfo(activity);
            int cityId = ImageUrlBuilder.parseIntOrDefault(cityInfo.cityIdText, 0);
            if (cityId == 12) {
                moveToDefaultCity();
            } else {
                final LatLng location = new LatLng(locationInfo.getLatitude(), locationInfo.getLongitude());
                final MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(location, ZoomLevel.STREET_LEVEL.zoom);
                baiduMap.setMapStatus(update);
                final MyLocationData myLocationData = new MyLocationData.Builder().accuracy(20).direction(100).latitude(locationInfo.getLatitude()).longitude(locationInfo.getLongitude()).build();
                baiduMap.setMyLocationData(myLocationData);

                loadingBar.setVisibility(View.GONE);
                activity.showToast("此城市暂未开通此服务");
                AppUtils.onEventWithParam("app_wei_unusualload", "failreason", "此城市暂未开通此服务");
            }
        }
    }

    public final void moveToCityLocation(LocationInfo locationInfo) {
        final LatLng location = new LatLng(locationInfo.getLatitude(), locationInfo.getLongitude());
        final MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(location, ZoomLevel.STREET_LEVEL.zoom);
        baiduMap.setMapStatus(update);
        final MyLocationData myLocationData = new MyLocationData.Builder().accuracy(20).direction(100).latitude(locationInfo.getLatitude()).longitude(locationInfo.getLongitude()).build();
        baiduMap.setMyLocationData(myLocationData);

        // MapMoveRunnable runs 100 ms later on the calling thread's looper, after the status
        // update above has been handed to the map.
        new Handler().postDelayed(new MapMoveRunnable(this, location), 100);

        AppUtils.onEventWithParam("app_wei_normalload", "cityname", AppDataManager.loadCityInfo(activity).cityName);
    }

    /**
     * Centers on coordinates parsed from the selected city's title at zoom 11.5, which
     * getZoomLevel treats as city level, then requests jobs around that point straight away.
     */
    final void moveToDefaultCity() {
        final City cityInfo = AppDataManager.loadCityInfo(activity);
        final LatLng location = MapHelper.parseLatLng(cityInfo.title);
        final MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(location, ZoomLevel.CITY_LEVEL.zoom);
        baiduMap.setMapStatus(update);

        requestJobsInView(location);

        AppUtils.onEventWithParam("app_wei_normalload", "cityname", AppDataManager.loadCityInfo(activity).cityName);
    }

    /**
     * Makes the same map move as moveToDefaultCity but sends no job request; instead it hides the
     * loading bar and reports the city as unsupported.
     */
    final void showUnopenedCity() {
        final City cityInfo = AppDataManager.loadCityInfo(activity);
        final LatLng location = MapHelper.parseLatLng(cityInfo.title);
        final MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(location, ZoomLevel.CITY_LEVEL.zoom);
        baiduMap.setMapStatus(update);

        loadingBar.setVisibility(View.GONE);
        activity.showToast("此城市暂未开通此服务");
        AppUtils.onEventWithParam("app_wei_unusualload", "failreason", "此城市暂未开通此服务");
    }

    /**
     * Builds and queues the job query for the current view. The area level comes from the current
     * zoom. Street level adds the projected top-left and bottom-right corners, district level adds
     * the center, and city level adds neither. Without a projection nothing is sent and the
     * loading bar is left as it was.
     */
    void requestJobsInView(LatLng center) {
        Projection projection = baiduMap.getProjection();
        if (projection != null) {
            loadingBar.setVisibility(View.VISIBLE);
            PostItem.AreaLevel level = getZoomLevel(baiduMap.getMapStatus());
            LatLng topLeftLatLng = projection.fromScreenLocation(topLeftPoint);
            LatLng bottomRightLatLng = projection.fromScreenLocation(bottomRightPoint);

            City city = DataCore.loadCityInfo(activity);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("listType", "" + level.level);
            params.put("city", city.cityIdText);
            params.put("category_id", "-1");

            // Stored on every request, even when the level sends no center.
            centerLatLng = center.latitude + "," + center.longitude;

            if (level.level == PostItem.AreaLevel.STREET_LEVEL.level) {
                String topleft = topLeftLatLng.latitude + "," + topLeftLatLng.longitude;
                String bottomRight = bottomRightLatLng.latitude + "," + bottomRightLatLng.longitude;
                params.put("topleft", topleft);
                params.put("bottomright", bottomRight);
            } else if (level.level == PostItem.AreaLevel.DISTRICT_LEVEL.level) {
                params.put("center", centerLatLng);
            }

            WantedShopResumeRequester.getInstance();
            // The level and corners are captured here so the reply is parsed against the view it
            // was requested for, not whatever the map shows when it arrives.
            JobListResponseListener listener = new JobListResponseListener(this,
                    level, topLeftLatLng, bottomRightLatLng);
            final HttpUriRequest request = ApiRequestFactory.buildRequestForApi(GJApplication.getInstance(),
                    params, "json2", "WantedShopResumeList", true);
            NetRequest netRequest = new NetRequest(0, request);
            netRequest.setListener(listener);
            RequestQueue.getInstance().add(netRequest);
        }
    }

    /**
     * Maps a zoom to an area level; both bounds are inclusive, so 16 gives street, 14 gives
     * district and 12.8 gives city.
     */
    public static PostItem.AreaLevel getZoomLevel(final MapStatus mapStatus) {
        if (mapStatus.zoom >= ZoomThreshold.STREET_ZOOM_LEVEL.value) {
            return PostItem.AreaLevel.STREET_LEVEL;
        } else if (mapStatus.zoom <= ZoomThreshold.CITY_ZOOM_LEVEL.value) {
            return PostItem.AreaLevel.CITY_LEVEL;
        } else {
            return PostItem.AreaLevel.DISTRICT_LEVEL;
        }
    }

    /**
     * Renders one area marker. The shared count view gets the district name for city-level posts
     * or the street name otherwise, plus the count. It is then snapshotted to a bitmap before the
     * next post changes it. If no bitmap can be made, the post is skipped. index becomes the
     * z-index.
     */
    final void addJobMarker(PostItem post, int index, ArrayList<Marker> markers, boolean cityLevel) {
        final LatLng location = new LatLng(post.latitude, post.longitude);

        if (cityLevel) {
            areaNameText.setText(post.districtName);
        } else {
            areaNameText.setText(post.streetName);
        }
        areaCountText.setText(post.count);
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(areaMarkerView);

        if (descriptor != null) {
            MarkerOptions options = new MarkerOptions().position(location).icon(descriptor)
                    .zIndex(index);
            Marker marker = (Marker) baiduMap.addOverlay(options);
            // The PostItem travels with the marker under this key, so taps and duplicate checks
            // can read it back.
            Bundle bundle = new Bundle();
            bundle.putSerializable("key_map_data_entity", post);
            marker.setExtraInfo(bundle);
            markers.add(marker);
        }
    }

    /**
     * With pan false, the map animates to the job and the bottom spacer becomes 130 dp. With pan
     * true, the map stays put and the spacer shrinks to 85 dp.
     */
    final void showJobPopup(LatLng location, PostItem post, boolean pan) {
        if (pan) {
            popBottomBlank.getLayoutParams().height = DisplayUtil.dpToPx(85.0f);
        } else {
            if (popBottomBlank.getLayoutParams().height != DisplayUtil.dpToPx(130.0f)) {
                popBottomBlank.getLayoutParams().height = DisplayUtil.dpToPx(130.0f);
            }
            final MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(location);
            baiduMap.animateMapStatus(update);
        }

        popTitleText.setText(post.person + "  应聘" + post.applyCount);
        String jobType = "全职";
        // majorCategory 8 shows the part-time label; any other value, 11 included, keeps the
        // full-time default.
        if (post.majorCategory == 11) {
            jobType = "全职";
        } else if (post.majorCategory == 8) {
            jobType = "兼职";
        }
        popSubText.setText(jobType + "  " + post.displayFindjobAge + "岁");
        popView.setVisibility(View.VISIBLE);
    }

    /**
     * Removes every overlay and empties all three marker lists together, so later duplicate checks
     * and size caps start from zero.
     */
    public final void clearMarkers() {
        popView.setVisibility(View.GONE);
        baiduMap.clear();
        cityMarkers.clear();
        districtMarkers.clear();
        streetMarkers.clear();
    }

    public final void onActivityResult(int requestCode, int resultCode) {
        // Request code 1 with OK clears the markers. Jobs then reload or the unsupported-city view
        // shows, depending on whether the new city id text is "12".
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            clearMarkers();
            // 城市切换
            final City cityInfo = AppDataManager.loadCityInfo(activity);
            final boolean isZhaoHuoOpened = cityInfo.cityIdText.equals("12");
            if (isZhaoHuoOpened) {
                loadJobs();
                listButton.setVisibility(View.VISIBLE);
            } else {
                showUnopenedCity();
                listButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads geography data for the chosen city; CityLoadCallback receives it together with the
     * location that prompted the switch.
     */
    void switchCity(City city, LocationInfo locationInfo) {
        CityLoadCallback callback = new CityLoadCallback(this, city, locationInfo);
        DataCore.requestLastGeography(activity, city, false, callback);
    }

    /**
     * Draws a parsed reply, which must be non-empty because element 0 supplies its level. A reply
     * whose level differs from the current zoom level is dropped with only the loading bar hidden,
     * so a late reply cannot draw over a view the user has zoomed away from.
     */
    static void handleJobList(final MapWorkbenchHelper wrapper, ArrayList list) {
        wrapper.loadingBar.setVisibility(View.GONE);
        final PostItem.AreaLevel listType = ((PostItem) (list.get(0))).areaInfo;
        MapStatus mapStatus = wrapper.baiduMap.getMapStatus();
        final PostItem.AreaLevel zoomLevel = getZoomLevel(mapStatus);
        // 只绘制与当前缩放级别一致的数据
        if (listType == PostItem.AreaLevel.CITY_LEVEL
                && zoomLevel == PostItem.AreaLevel.CITY_LEVEL) {
            // City level is redrawn from scratch, so the z-index follows reply order.
            wrapper.clearMarkers();
            for (int i = 0; i < list.size(); i++) {
                PostItem post = (PostItem) list.get(i);
                wrapper.addJobMarker(post, i, wrapper.cityMarkers, true);
            }
        } else if (listType == PostItem.AreaLevel.DISTRICT_LEVEL
                && zoomLevel == PostItem.AreaLevel.DISTRICT_LEVEL) {
            wrapper.popView.setVisibility(View.GONE);
            // Past 200 district markers, everything is cleared before adding.
            if (wrapper.districtMarkers.size() > 200) {
                wrapper.clearMarkers();
            }
            for (int i = 0; i < list.size(); i++) {
                PostItem post = (PostItem) list.get(i);
                boolean added = false;
                // A post whose districtId already has a marker is skipped.
                for (int j = 0; j < wrapper.districtMarkers.size(); j++) {
                    Marker m = wrapper.districtMarkers.get(j);
                    Bundle bundle = m.getExtraInfo();
                    if (bundle != null) {
                        PostItem p = (PostItem) bundle.getSerializable("key_map_data_entity");
                        if (p.districtId == post.districtId) {
                            added = true;
                            break;
                        }
                    }
                }
                if (!added) {
                    wrapper.addJobMarker(post, i, wrapper.districtMarkers, false);
                }
            }
            // 从地图上移除街道级标记
            if (wrapper.streetMarkers.size() > 0) {
                for (int i = 0; i < wrapper.streetMarkers.size(); i++) {
                    Marker marker = wrapper.streetMarkers.get(i);
                    if (marker != null) {
                        marker.remove();
                    }
                }
                wrapper.streetMarkers.clear();
            }
        } else if (listType == PostItem.AreaLevel.STREET_LEVEL
                && zoomLevel == PostItem.AreaLevel.STREET_LEVEL) {
            if (wrapper.streetMarkers.size() > 200) {
                wrapper.clearMarkers();
            }
            for (int i = 0; i < list.size(); i++) {
                PostItem post = (PostItem) list.get(i);
                boolean added = false;
                for (int j = 0; j < wrapper.streetMarkers.size(); j++) {
                    Marker m = wrapper.streetMarkers.get(j);
                    Bundle bundle = m.getExtraInfo();
                    if (bundle != null) {
                        PostItem p = (PostItem) bundle.getSerializable("key_map_data_entity");
                        // Street markers are matched by post id instead of area, so each distinct
                        // post gets its own marker.
                        if (p.id == post.id) {
                            added = true;
                            break;
                        }
                    }
                }
                if (!added) {
                    final LatLng location = new LatLng(post.latitude, post.longitude);
                    BitmapDescriptor descriptor = BitmapDescriptorFactory.fromView(wrapper.markerIconView);
                    if (descriptor != null) {
                        MarkerOptions options = new MarkerOptions().position(location)
                                .icon(descriptor).zIndex(wrapper.streetMarkers.size());
                        Marker marker = (Marker) wrapper.baiduMap.addOverlay(options);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("key_map_data_entity", post);
                        marker.setExtraInfo(bundle);
                        wrapper.streetMarkers.add(marker);

                        // 如果是点击地区 进入街道 默认弹出第一个marker中的信息
                        if (wrapper.host.enabled) {
                            wrapper.host.enabled = false;
                            wrapper.selectedJob = post;
                            if (wrapper.location != null) {
                                wrapper.showJobPopup(location, post, true);
                            }
                        }
                    }
                }
            }
        }
    }
}
