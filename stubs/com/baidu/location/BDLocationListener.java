// Stand-in for the Baidu location SDK (a device, not served here): receives the located position.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
