/*
 * Feeds the platform GPS provider's location updates to a LocationCallback. start() registers this
 * object both for GPS status events, which the base class handles, and for GPS updates; stop()
 * removes both registrations. Each update records whether it carried a location and when, before
 * passing it on.
 */
package com.pelvivio.aps.pbk.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.SystemClock;

public final class GpsLocationProvider extends LocationProviderBase implements
    LocationListener {

  private LocationCallback callback;

  public GpsLocationProvider(Context context) {
    super(context);
  }

  /**
   * Sets the Location consumer callback.
   * 
   * @param callback
   */
  public final void setCallback(LocationCallback callback) {
    this.callback = callback;
  }

  @Override
  public final boolean start() {
    if (started)
      return true;

    if (!isGpsEnabled()) {
      return false;
    }

    started = true;
    hasFix = false;
    lastFixTime = 0;
    locationManager = (LocationManager)
      context.getSystemService(Context.LOCATION_SERVICE);
    locationManager.addGpsStatusListener(this);

    // Zero minimum time and distance means every update the GPS provider produces is delivered.
    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
        0, 0.0f, this);
    return true;
  }

  @Override
  public final void stop() {
    if (started) {
      started = false;
      // Guarded by started, so a second stop() call does not touch locationManager after it has
      // been set to null.
      locationManager.removeUpdates(this);
      locationManager.removeGpsStatusListener(this);
      locationManager = null;
    }
  }

  //接收位置消息
  public final void onLocationChanged(Location location) {
    if (location != null) {
      hasFix = true;
    } else {
      hasFix = false;
    }
    // We always store the update time; onGpsStatusChanged uses it to make
    // GPS status decisions.
    lastFixTime = SystemClock.elapsedRealtime();

    if (callback != null) {
      callback.onLocation(location);
    }
  }

}
