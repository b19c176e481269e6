/*
 * Map screen for picking a place: it hosts a Baidu SupportMapFragment, can locate the user, and in
 * POI mode reverse-geocodes the map centre whenever the map stops moving, passing the address to
 * registered PoiCallbacks. The setters must run before the views are built, because
 * onActivityCreated and the first onResume read them. The map object is fetched lazily on the
 * first onResume; later resumes either retry a pending location request or recentre on the saved
 * city. LocationCallback, MapStatusListener, DelayedGeocodeRunnable and GeocodeThread all work
 * through this fragment's package-visible fields.
 */
package com.oblalor.android.zhaohuo.map2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.oblalor.android.R;
import com.oblalor.android.common.StartupFragment;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.lib.location.LocationInfo;
import com.oblalor.android.lib.location.PositionManager;
import com.oblalor.android.lib.util.ImageUrlBuilder;
import com.oblalor.android.lib.util.TimedCache;
import com.oblalor.android.zhaohuo.control.ZhaoHuoSearchAddressByMapActivity;
import com.oblalor.android.zhaohuo.map.MapHelper;
import com.oblalor.android.zhaohuo.model.PoiInfo;
import com.oblalor.android.zhaohuo.ui.PoiCallback;

import java.util.ArrayList;

public final class MapPickerFragment
  extends StartupFragment
  implements View.OnClickListener
{
  /**
   * Null until the first onResume, which fetches it from the child map fragment and configures it
   * once.
   */
  protected BaiduMap baiduMap;
  protected Animation poiAnimation;
  /**
   * When true, the address banner and its animation are shown, and every position fix and map
   * settle triggers an address lookup; set before onActivityCreated.
   */
  boolean poiMode;
  private String latitudeText = null;
  private String longitudeText = null;
  /**
   * Callbacks for lookup results; filled by addListener, emptied in onDestroy, and read by
   * GeocodeThread while it holds this fragment's lock.
   */
  ArrayList<PoiCallback> listeners = new ArrayList<>();
  private boolean autoLocate = true;
  /**
   * Cleared while the map moves and set by MapStatusListener once movement ends with a network
   * connection.
   */
  protected boolean mapStable = false;
  private boolean gesturesEnabled = true;
  /**
   * Set by the settings dialog handlers before leaving for system settings; the next onResume
   * consumes it and requests a location.
   */
  protected boolean locationPending = false;
  protected ImageView locationMarkerImage;
  private RelativeLayout poiAddressLayout;
  protected View locationLayout;
  /**
   * One PoiInfo created only in POI mode and reused for every lookup, so a callback that keeps the
   * reference sees it overwritten by the next result.
   */
  protected PoiInfo addressResult;
  protected ZhaoHuoSearchAddressByMapActivity activity;
  protected SupportMapFragment mapFragment;
  protected ProgressBar locationProgressBar;
  protected ImageView poiAddressImage;

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.zhaohuo_map_show_fragment, null);
  }

  @Override
  public final void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    this.activity = ((ZhaoHuoSearchAddressByMapActivity)getActivity());
    this.mapFragment = MapHelper.createMapFragment();
    // The map is only added here; its BaiduMap is read later, in onResume.
    getChildFragmentManager().beginTransaction().add(R.id.zhaohuo_mapview_address_container, this.mapFragment).commit();
    // Inflated without a parent; showLocation turns this image into the bitmap icon for
    // fixed-coordinate markers.
    this.locationMarkerImage = ((ImageView)this.activity.getLayoutInflater().inflate(R.layout.zhaohuo_location_marker_view, null).findViewById(R.id.zhaohuo_map_location_marker_view_img));
    this.locationMarkerImage.setImageDrawable(getResources().getDrawable(R.drawable.zhaohuo_search_place_by_map));
    this.poiAddressImage = ((ImageView)getView().findViewById(R.id.zhaohuo_map_poi_address_img));
    this.poiAddressLayout = ((RelativeLayout)getView().findViewById(R.id.zhaohuo_map_poi_address_layout));
    this.locationLayout = getView().findViewById(R.id.zhaohuo_location_layout);
    this.locationProgressBar = ((ProgressBar)getView().findViewById(R.id.zhaohuo_my_location_progress_bar));
    this.locationLayout.setOnClickListener(new LocationClickListener(this));
    if (this.poiMode)
    {
      this.addressResult = new PoiInfo();
      this.poiAddressLayout.setVisibility(View.VISIBLE);
      this.poiAnimation = AnimationUtils.loadAnimation(this.activity, R.anim.anim_zhaohuo_search_by_map_poion);
      this.poiAddressImage.setAnimation(this.poiAnimation);
    }
    else
    {
      this.poiAddressLayout.setVisibility(View.GONE);
    }
    // When autoLocate is false, the my-location button is hidden.
    if (this.autoLocate)
      this.locationLayout.setVisibility(View.VISIBLE);
    else
      this.locationLayout.setVisibility(View.GONE);
  }

  public final void setAutoLocate(boolean autoLocate)
  {
    this.autoLocate = autoLocate;
  }

  public final void setPoiMode(boolean poiMode)
  {
    this.poiMode = poiMode;
  }

  public final void setGesturesEnabled(boolean gesturesEnabled)
  {
    this.gesturesEnabled = gesturesEnabled;
  }

  /**
   * Both texts must be non-null and parse as doubles on the first onResume; otherwise they are
   * ignored without any message.
   */
  public final void setCoordinates(String latitudeText, String longitudeText)
  {
    this.latitudeText = latitudeText;
    this.longitudeText = longitudeText;
  }

  /**
   * Null listeners are ignored; a listener added twice is kept twice and notified twice.
   */
  public final void addListener(PoiCallback listener)
  {
    if ((listener != null) && (this.listeners != null))
      this.listeners.add(listener);
  }

  @Override
  public final void onResume()
  {
    // Coming back from system settings: the flag is cleared first so only one request follows, and
    // the map setup below is skipped on this pass.
    if (this.locationPending)
    {
      this.locationPending = false;
      requestLocation(true);
    }
    else if (this.baiduMap == null)
    {
      this.baiduMap = this.mapFragment.getBaiduMap();
      this.baiduMap.setMyLocationEnabled(true);
      this.baiduMap.setMaxAndMinZoomLevel(13.0F, 14.0F);
      if (this.gesturesEnabled)
      {
        this.baiduMap.getUiSettings().setScrollGesturesEnabled(true);
        this.baiduMap.getUiSettings().setZoomGesturesEnabled(true);
      }
      else
      {
        this.baiduMap.getUiSettings().setScrollGesturesEnabled(false);
        this.baiduMap.getUiSettings().setZoomGesturesEnabled(false);
        this.baiduMap.getUiSettings().setAllGesturesEnabled(false);
      }
      if (this.autoLocate)
      {
        // A fix that LocationCallback cached recently is reused instead of starting a new request.
        LocationInfo location = (LocationInfo)TimedCache.getInstance().get("KEY_POST_LIST_LOCATION");
        if (location != null)
          showLocation(location, true);
        else
          requestLocation(true);
      }
      // Fixed coordinates are applied after auto-location, so their marker and animation are
      // issued last.
      if ((this.latitudeText != null) && (this.longitudeText != null))
      {
        LocationInfo location = new LocationInfo(-1, null, null);
        try
        {
          location.setLatitude(Double.parseDouble(this.latitudeText));
          location.setLongitude(Double.parseDouble(this.longitudeText));
          showLocation(location, false);
        }
        catch (Exception e)
        {
        }
      }
      this.baiduMap.setOnMapStatusChangeListener(new MapStatusListener(this));
    }
    // Service is only available in the city with id 12
    else if (AppDataManager.loadCityInfo(this.activity).cityIdNum != 12)
    {
      // The title holds "lat,lng": "39.9,116.4" gives i = 4, latitude 39.9 and longitude 116.4; an
      // empty title leaves latLng null.
      String cityLatLng = AppDataManager.loadCityInfo(this.activity).title;
      LatLng latLng;
      if (!TextUtils.isEmpty(cityLatLng))
      {
        int i = cityLatLng.indexOf(",");
        double latitude = Double.parseDouble(cityLatLng.substring(0, i));
        double longitude = Double.parseDouble(cityLatLng.substring(i + 1));
        latLng = new LatLng(latitude, longitude);
      }
      else
      {
        latLng = null;
      }
      MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(latLng, 11.0F);
      this.baiduMap.animateMapStatus(mapStatusUpdate);
      this.activity.showToast("服务目前只在北京提供");
    }
    super.onResume();
  }

  /**
   * Shows the spinner, which showLocation or a LocationCallback failure handler hides again, and
   * starts one position request; each call creates a new callback.
   */
  final void requestLocation(boolean moveMyLocation)
  {
    this.locationProgressBar.setVisibility(View.VISIBLE);
    PositionManager.getInstance().locate(new LocationCallback(this, moveMyLocation));
  }

  /**
   * With moveMyLocation, the point becomes my-location data and, in POI mode, its address is
   * looked up at once; otherwise a marker overlay is added, and repeated calls stack markers. Both
   * paths then animate to the point at zoom 14, and a null location does nothing.
   */
  public final void showLocation(LocationInfo location, boolean moveMyLocation)
  {
    if (location != null)
    {
      // 0 is View.VISIBLE.
      if (this.locationProgressBar.getVisibility() == 0)
        this.locationProgressBar.setVisibility(View.GONE);
      LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
      if (moveMyLocation)
      {
        MyLocationData myLocationData = new MyLocationData.Builder().accuracy(20.0F).direction(100.0F).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
        this.baiduMap.setMyLocationData(myLocationData);
        if (this.poiMode)
          geocodeAddress(location.getLatitude() + "," + location.getLongitude());
      }
      else
      {
        BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromView(this.locationMarkerImage);
        MarkerOptions markerOptions = new MarkerOptions().position(latLng).icon(markerIcon);
        this.baiduMap.addOverlay(markerOptions);
      }
      MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(latLng, 14.0F);
      this.baiduMap.animateMapStatus(mapStatusUpdate);
    }
  }

  @Override
  public final void onClick(View v)
  {
  }

  /**
   * Each call starts its own thread and none is cancelled, so overlapping lookups finish and
   * notify listeners in whatever order their replies arrive.
   */
  public final void geocodeAddress(String address)
  {
    new GeocodeThread(this, address).start();
  }

  @Override
  public final synchronized void onDestroy()
  {
    super.onDestroy();
    // Waits for a GeocodeThread that is notifying; any still running afterwards finds an empty
    // list and notifies no one.
    if (this.listeners != null)
      this.listeners.clear();
  }
}
