// Stand-in for the Baidu map SDK (a renderer, not served here): a plain view that holds the map and lays out its child views.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    MapView(Context context, BaiduMapOptions options) {
        super(context);
        if (options != null && options.mapStatus != null) {
            map.setMapStatus(MapStatusUpdateFactory.newMapStatus(options.mapStatus));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        map.width = w;
        map.height = h;
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onDestroy() {
        map.clear();
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
