// Stand-in for the Baidu map SDK (a renderer, not served here): an overlay the map keeps.
package com.baidu.mapapi.map;

public abstract class Overlay {
    BaiduMap map;

    public void remove() {
        if (map != null) {
            map.overlays.remove(this);
            map = null;
        }
    }
}
