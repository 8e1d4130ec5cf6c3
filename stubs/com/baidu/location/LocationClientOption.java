// Stand-in for the Baidu location SDK's client options; only the scan span is used.
package com.baidu.location;

public class LocationClientOption {
    /** Priority: GPS first. */
    public static final int GpsFirst = 1;

    int scanSpan;

    public LocationClientOption() {
    }

    /** Milliseconds between fixes. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    /** Accepted; the stand-in always uses GPS. */
    public void setOpenGps(boolean openGps) {
    }

    /** Accepted; the stand-in looks up no addresses. */
    public void setAddrType(String addrType) {
    }

    /** Accepted; the stand-in hands on GPS coordinates unconverted. */
    public void setCoorType(String coorType) {
    }

    /** Accepted; the stand-in keeps no cache. */
    public void disableCache(boolean disable) {
    }

    /** Accepted; the stand-in always uses GPS. */
    public void setPriority(int priority) {
    }
}
