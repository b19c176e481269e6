/*
 * Map screen for picking a location, configured through intent extras for the title, POI mode,
 * auto-locate, the bottom panel, map gestures and starting coordinates. These settings are copied
 * into each MapPickerFragment it builds; in POI mode the activity also registers itself as that
 * fragment's PoiCallback. POI results reach the UI thread through AddressUpdateRunnable, which
 * stores them in selectedAddress and shows the title, and the bottom panel's confirm button
 * returns that address through ConfirmAddressClickListener.
 */
package com.oblalor.android.zhaohuo.control;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblalor.android.R;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.zhaohuo.map2.MapPickerFragment;
import com.oblalor.android.zhaohuo.model.PoiInfo;
import com.oblalor.android.zhaohuo.ui.PoiCallback;

public class ZhaoHuoSearchAddressByMapActivity extends GJLifeActivity
  implements View.OnClickListener, PoiCallback
{
  /**
   * Read from the intent in onCreate and applied whenever a map fragment is built; location and
   * map slide default to true, POI mode and the bottom panel to false.
   */
  protected boolean bottomViewEnabled;
  protected boolean locationEnabled;
  protected boolean mapSlideEnabled;
  protected boolean poiEnabled;
  protected Button confirmButton;
  protected LinearLayout bottomView;
  /**
   * Assigned only when the bottom panel is enabled; otherwise it stays null.
   */
  protected TextView addressText;
  protected String title;
  protected String extrLat;
  protected String extraLat;
  /**
   * Written on the UI thread by AddressUpdateRunnable and read by ConfirmAddressClickListener;
   * null until the first POI result arrives.
   */
  protected PoiInfo selectedAddress;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();

    if (intent != null)
    {
      this.title = intent.getStringExtra("extra_title");
      this.poiEnabled = intent.getBooleanExtra("extra_poi", false);
      this.locationEnabled = intent.getBooleanExtra("extra_location", true);
      this.bottomViewEnabled = intent.getBooleanExtra("extra_bottom_view", false);
      this.mapSlideEnabled = intent.getBooleanExtra("extra_map_slide", true);
      this.extrLat = intent.getStringExtra("extr_lat");
      this.extraLat = intent.getStringExtra("extra_lat");

      // Falls back to a default title when the caller passes none.
      if (this.title == null) {
        this.title = "地图选点";
      }
    }

    setContentView(R.layout.zhaohuo_activity_serchaddr_by_map);
    ((TextView)findViewById(R.id.center_text)).setText(this.title);
    this.bottomView = ((LinearLayout)findViewById(R.id.zhaohuo_map_bottom_view));

    if (this.bottomViewEnabled)
    {
      this.bottomView.setVisibility(View.VISIBLE);
      this.addressText = ((TextView)findViewById(R.id.zhaohuo_map_location_address_tv));
      this.confirmButton = ((Button)findViewById(R.id.zhaohuo_map_location_address_sure_btn));
      this.confirmButton.setOnClickListener(new ConfirmAddressClickListener(this));
    } else {
      this.bottomView.setVisibility(View.GONE);
    }

    // A fresh start adds a fragment; after recreation a new fragment built from the current fields
    // replaces whatever the container holds.
    if (savedInstanceState == null)
      getSupportFragmentManager().beginTransaction().add(R.id.zhaohuo_map_fragment_container, createMapFragment()).commit();
    else
      replaceMapFragment();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    outState.putString("out", "yes");
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // On recreation onCreate has already replaced the fragment once, so this call swaps in another
    // freshly built one.
    replaceMapFragment();
  }

  private void replaceMapFragment() {
    getSupportFragmentManager().beginTransaction().replace(R.id.zhaohuo_map_fragment_container, createMapFragment()).commit();
  }

  private MapPickerFragment createMapFragment() {
    MapPickerFragment fragment = new MapPickerFragment();
    fragment.setAutoLocate(this.locationEnabled);
    fragment.setGesturesEnabled(this.mapSlideEnabled);
    fragment.setPoiMode(this.poiEnabled);
    // Starting coordinates are applied only when both extras are present; if either is missing the
    // fragment keeps its own default.
    if ((this.extrLat != null) && (this.extraLat != null)) {
      fragment.setCoordinates(this.extrLat, this.extraLat);
    }
    // The activity receives onPoiResult callbacks only in POI mode.
    if (this.poiEnabled)
    {
      fragment.addListener(this);
    }
    return fragment;
  }

  @Override
  public void onClick(View v)
  {
  }

  @Override
  public final void onPoiResult(PoiInfo poi)
  {
    // runOnUiThread runs the update at once when already on the UI thread and posts it otherwise,
    // so the text view is only changed from the UI thread.
    runOnUiThread(new AddressUpdateRunnable(this, poi));
  }
}
