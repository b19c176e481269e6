/*
 * Read-only map showing one store's location with a marker and a popup of its name and address.
 * setStoreInfo must be called before the first onResume, which fetches the map, registers the
 * three Preview listeners and places the marker. Moving or tapping the map hides the popup, and
 * tapping the marker recentres on the store and shows the popup again through moveToStore. Tapping
 * the outer layout asks the activity to leave the preview.
 */
package com.oblalor.android.zhaohuo.map2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.oblalor.android.R;
import com.oblalor.android.common.StartupFragment;
import com.oblalor.android.zhaohuo.control.ZhaoHuoPreViewActivity;
import com.oblalor.android.zhaohuo.map.MapHelper;
import com.oblalor.android.zhaohuo.model.PostEditInfo;

public final class MapPreviewFragment extends StartupFragment
  implements View.OnClickListener
{
  /**
   * Parsed once on the first onResume and reused by every later moveToStore.
   */
  private LatLng storeLatLng;
  private TextView addressView;
  private ZhaoHuoPreViewActivity activity;
  private SupportMapFragment mapFragment;
  /**
   * Package-visible so the preview map listeners can hide it.
   */
  View mapPopView;
  private PostEditInfo storeInfo;
  private TextView nameView;
  private BaiduMap baiduMap;
  private ImageView markerImage;
  private View layoutView;

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.zhaohuo_map_prestore_view, null);
  }

  @Override
  public final void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    this.activity = ((ZhaoHuoPreViewActivity)getActivity());
    this.mapFragment = MapHelper.createMapFragment();
    // Only added here; the map object is read in onResume.
    getChildFragmentManager().beginTransaction().add(R.id.zhaohuo_storepre_map_fragment_container, this.mapFragment).commit();
    this.nameView = ((TextView)getView().findViewById(R.id.store_name_tv));
    this.addressView = ((TextView)getView().findViewById(R.id.store_location_tv));
    this.mapPopView = getView().findViewById(R.id.map_pop_view);
    this.layoutView = getView().findViewById(R.id.zhaohuo_prestore_layout_view);
    this.layoutView.setOnClickListener(this);
    // Inflated without a parent; onResume turns it into the marker's bitmap icon.
    this.markerImage = ((ImageView)this.activity.getLayoutInflater().inflate(R.layout.zhaohuo_location_marker_view, null).findViewById(R.id.zhaohuo_map_location_marker_view_img));
    this.markerImage.setImageDrawable(getResources().getDrawable(R.drawable.zhaohuo_search_place_by_map));
  }

  public final void setStoreInfo(PostEditInfo storeInfo)
  {
    this.storeInfo = storeInfo;
  }

  @Override
  public final void onResume()
  {
    // Setup runs once; later resumes keep the existing map, marker and listeners.
    if (this.baiduMap == null)
    {
      this.baiduMap = this.mapFragment.getBaiduMap();
      this.baiduMap.setMyLocationEnabled(true);
      this.baiduMap.setMaxAndMinZoomLevel(13.0F, 14.0F);
      this.baiduMap.setOnMapStatusChangeListener(new PreviewMapStatusListener(this));
      this.baiduMap.setOnMapClickListener(new PreviewMapClickListener(this));
      this.baiduMap.setOnMarkerClickListener(new PreviewMarkerClickListener(this));
      // The store's position comes from its postTime text through MapHelper.parseLatLng, so
      // storeInfo must already be set.
      this.storeLatLng = MapHelper.parseLatLng(this.storeInfo.postTime);
      BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromView(this.markerImage);
      MarkerOptions markerOptions = new MarkerOptions().position(this.storeLatLng).icon(markerIcon);
      this.baiduMap.addOverlay(markerOptions);
      // The first view jumps straight to the store without animation.
      moveToStore(true);
    }
    super.onResume();
  }

  /**
   * Recentres on the store without changing the zoom, jumping when instant is true and animating
   * otherwise, then fills in and shows the popup; onResume passes true and marker taps pass false.
   */
  void moveToStore(boolean instant)
  {
    MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(this.storeLatLng);
    if (instant)
      this.baiduMap.setMapStatus(mapStatusUpdate);
    else
      this.baiduMap.animateMapStatus(mapStatusUpdate);
    this.nameView.setText(this.storeInfo.title);
    this.addressView.setText("地址 :" + this.storeInfo.area);
    this.mapPopView.setVisibility(View.VISIBLE);
  }

  @Override
  public final void onClick(View v)
  {
    // Only the outer layout registers this handler, and only that view leaves the preview.
    if (v.getId() == R.id.zhaohuo_prestore_layout_view)
      this.activity.exitPreview();
  }

  @Override
  public final void onDestroy()
  {
    super.onDestroy();
    // Drops both map references together so the destroyed fragment no longer holds them.
    if ((this.baiduMap != null) && (this.mapFragment != null))
    {
      this.baiduMap = null;
      this.mapFragment = null;
    }
  }
}
