/*
 * Address picker that lists places near the user's current location. On each resume it takes a
 * cached location from TimedCache or, when none is cached, asks PositionManager for one, then
 * starts a PoiSearchThread for that location. The user can pick a listed place, which is returned
 * through DataCore's cache, or open the keyword search or map picking screens. An OK result from
 * either of those is passed straight through as this activity's own result.
 */
package com.oblalor.android.zhaohuo.control;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblalor.android.DataCore;
import com.oblalor.android.R;
import com.oblalor.android.control.GJLifeActivity;
import com.oblalor.android.lib.location.LocationInfo;
import com.oblalor.android.lib.location.PositionManager;
import com.oblalor.android.lib.util.NetworkUtils;
import com.oblalor.android.lib.util.TimedCache;
import com.oblalor.android.zhaohuo.adapter.PoiAdapter;
import com.oblalor.android.zhaohuo.model.PoiInfo;

import java.util.Vector;

public class ZhaoHuoSearchAddressByPOIActivity extends GJLifeActivity
{

    /**
     * Built with a reference to this activity; the lint warning about a non-static Handler is
     * suppressed.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new PoiResultHandler(this);
    PoiAdapter adapter;
    private TextView currentLocationText;
    LocationInfo currentLocation;
    private ListView listView;
    /**
     * Each Vector method is synchronized on its own, so single calls from different threads do not
     * interleave, but multi-step updates still need their own locking.
     */
    Vector<PoiInfo> searchResults = new Vector<>();
    boolean locationResolved = false;

    // Hands the chosen place back to the caller and closes the screen
    static void returnSelectedPoi(ZhaoHuoSearchAddressByPOIActivity activity, PoiInfo poi)
    {
        // Same handoff as the other pickers: the PoiInfo goes into DataCore's cache and only the
        // generated key travels under zhaohuo_map_key.
        String cacheKey = DataCore.nextId();
        DataCore.putToCache(cacheKey, poi);
        Intent intent = new Intent();
        intent.putExtra("zhaohuo_map_key", cacheKey);
        activity.setResult(RESULT_OK, intent);
        activity.finish();
    }

    /**
     * Sets the flag to true and returns true, whatever value is passed as resolved.
     */
    static boolean markLocationResolved(ZhaoHuoSearchAddressByPOIActivity activity, boolean resolved)
    {
        activity.locationResolved = true;
        return true;
    }

    /**
     * Package-visible static entry point to the private fetchPoiForLocation.
     */
    static void loadPoiForLocation(ZhaoHuoSearchAddressByPOIActivity activity, LocationInfo location)
    {
        activity.fetchPoiForLocation(location);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Skips building the UI when the activity is already finishing.
        if (isFinishing())
        {
            return;
        }

        setContentView(R.layout.zhaohuo_activity_serchaddr_by_map_poi);
        ((TextView) findViewById(R.id.center_text)).setText("添加位置");
        ((RelativeLayout) findViewById(R.id.zhaohuo_search_by_key_layout)).setOnClickListener(new OpenSearchClickListener(this));

        this.currentLocationText = ((TextView) findViewById(R.id.zhaohuo_current_location_tv));
        ((RelativeLayout) findViewById(R.id.zhaohuo_current_location_layout)).setOnClickListener(new CurrentLocationClickListener(this));

        ((RelativeLayout) findViewById(R.id.zhaohuo_search_by_map_layout)).setOnClickListener(new MapPickClickListener(this));

        this.listView = ((ListView)findViewById(R.id.zhaohuo_poi_lv));
        this.adapter = new PoiAdapter(this);

        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new PoiItemClickListener(this));
    }

    @Override
    protected void onResume()
    {
        super.onResume();


        // Re-read on every resume, so a location cached under KEY_POST_LIST_LOCATION while this
        // screen was in the background is picked up.
        this.currentLocation = ((LocationInfo)TimedCache.getInstance().get("KEY_POST_LIST_LOCATION"));

        if (this.currentLocation != null)
        {
            if ((("" + this.currentLocation.getLongitude()) != null) && (("" + this.currentLocation.getLatitude()) != null))
            {
                refreshLocationText();
                this.currentLocationText.setText(Html.fromHtml("<font color='#67b700'>当前位置  </font>" + this.currentLocation.getCurrentLocation()));
                // Starts a new nearby search each time the screen resumes with a cached location.
                fetchPoiForLocation(this.currentLocation);
            }
        } else {
            refreshLocationText();
            // The label first shows the locating placeholder, then PositionManager is asked for a
            // fix and reports back to LocationCallback.
            PositionManager.getInstance().locate(new LocationCallback(this));
        }
    }

    /**
     * Synchronized on the activity; a null location shows the locating placeholder, otherwise the
     * location's address text is shown.
     */
    final synchronized void refreshLocationText() {
        Log.i("info", "mlocation:" + this.currentLocation);
        setLocationText(this.currentLocation == null ? "定位中" : this.currentLocation.getCurrentLocation());
    }

    /**
     * The label is HTML with a green prefix, and the address is appended to that markup, so
     * Html.fromHtml interprets it too.
     */
    final void setLocationText(String address) {
        this.currentLocationText.setText(Html.fromHtml("<font color='#67b700'>当前位置  </font>" + address));
    }

    private void fetchPoiForLocation(LocationInfo location)
    {
        // Without a network only a toast is shown and no thread starts, so the list keeps whatever
        // it showed before.
        if (!NetworkUtils.isNetworkConnected(this))
            showToast("网络没连接，请连接后重试");
        else
            new PoiSearchThread(this, location).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result for request 1 or 2 is forwarded unchanged, so its cache key reaches this
        // screen's caller; cancelled results leave this screen open.
        if ((resultCode == RESULT_OK) && (
                (1 == requestCode) || (2 == requestCode)))
        {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
