// Stand-in for the Baidu location SDK's fix: built from an Android GPS Location.
package com.baidu.location;

import android.location.Location;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class BDLocation {
    /** Location type of a GPS fix. */
    static final int TYPE_GPS = 61;

    private final String time;
    private final float radius;
    private final float speed;
    private final boolean hasSpeed;
    private final double latitude;
    private final double longitude;
    private final int satelliteNumber;

    /** Public so tests can build a fix directly. */
    public BDLocation(Location fix) {
        time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(fix.getTime()));
        radius = fix.getAccuracy();
        speed = fix.getSpeed();
        hasSpeed = fix.hasSpeed();
        latitude = fix.getLatitude();
        longitude = fix.getLongitude();
        Bundle extras = fix.getExtras();
        satelliteNumber = extras == null ? 0 : extras.getInt("satellites", 0);
    }

    /** Fix time as "yyyy-MM-dd HH:mm:ss", local time. */
    public String getTime() {
        return time;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return radius;
    }

    public int getLocType() {
        return TYPE_GPS;
    }

    /** Speed in metres per second. */
    public float getSpeed() {
        return speed;
    }

    public boolean hasSpeed() {
        return hasSpeed;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getSatelliteNumber() {
        return satelliteNumber;
    }
}
