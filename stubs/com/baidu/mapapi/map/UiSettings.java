// Stand-in for the Baidu map SDK (a renderer, not served here): which gestures the map takes.
package com.baidu.mapapi.map;

public class UiSettings {
    boolean scrollGestures = true;
    boolean zoomGestures = true;

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public void setAllGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
        zoomGestures = enabled;
    }
}
