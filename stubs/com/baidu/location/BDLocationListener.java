// Stand-in for the Baidu location SDK's listener.
package com.baidu.location;

public interface BDLocationListener {
    /** A new fix. */
    void onReceiveLocation(BDLocation location);

    /** Points of interest; the stand-in never sends them. */
    void onReceivePoi(BDLocation location);
}
