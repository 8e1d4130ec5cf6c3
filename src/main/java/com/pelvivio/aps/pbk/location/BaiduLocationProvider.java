/*
 * Wraps a LocationClient as a location provider. The constructor registers this object as the
 * client's listener and sets GPS-first periodic options. start() checks that GPS is enabled,
 * resets the fix state, and registers for GPS status events before starting the client; stop()
 * undoes both. Each received location updates hasFix and lastFixTime, which the inherited GPS
 * status handling reads, and is then passed to the callback set by setCallback.
 */
package com.pelvivio.aps.pbk.location;

import android.content.Context;
import android.location.LocationManager;
import android.os.SystemClock;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public final class BaiduLocationProvider extends LocationProviderBase implements BDLocationListener {
  private BaiduLocationCallback callback;
  public LocationClient locationClient = null;

  public BaiduLocationProvider(Context context) {
    super(context);
    locationClient = new LocationClient(context.getApplicationContext());
    locationClient.registerLocationListener(this);

    LocationClientOption option = new LocationClientOption();
    option.setOpenGps(true);
    option.setAddrType("");
    option.setCoorType("bd09ll");
    // Requests a new location every 1000 ms rather than a single one.
    option.setScanSpan(1000);
    option.disableCache(true);
    option.setPriority(LocationClientOption.GpsFirst);
    locationClient.setLocOption(option);

  }

  public final void setCallback(BaiduLocationCallback callback) {
    this.callback = callback;
  }

  @Override
  public final boolean start() {
    if (started) {
      return true;
    }

    if (!isGpsEnabled()) {
      return false;
    }

    started = true;
    // With hasFix false, the inherited 8-second stopped-updates check stays quiet until the first
    // location of this run arrives.
    hasFix = false;
    lastFixTime = 0;
    locationManager = (LocationManager)
      context.getSystemService(Context.LOCATION_SERVICE);
    locationManager.addGpsStatusListener(this);

    locationClient.start();
    if (locationClient != null) {
      locationClient.requestLocation();
    }

    return true;
  }

  @Override
  public final void stop() {
    if (started) {
      started = false;
      locationManager.removeGpsStatusListener(this);
      locationManager = null;

      locationClient.stop();

    }
  }

  //接收位置消息
  @Override
  public final void onReceiveLocation(BDLocation location) {
    if (location != null) {
      hasFix = true;
    } else {
      hasFix = false;
    }
    // Stamped even for a null location, so lastFixTime marks the last delivery rather than the
    // last real fix.
    lastFixTime = SystemClock.elapsedRealtime();

    if (callback != null) {
      callback.onLocation(location);
    }
  }

  //接收poi数据
  @Override
  public final void onReceivePoi(BDLocation location) {

  }

}
