// Stand-in for the Baidu map SDK (a renderer, not served here): a point of interest the user tapped.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapPoi {
    LatLng position;
    String name;
}
