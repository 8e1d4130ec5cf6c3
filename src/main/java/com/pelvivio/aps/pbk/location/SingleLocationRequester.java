package com.pelvivio.aps.pbk.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.Timer;

/**
 * Requests a single location from the enabled GPS and Network providers.
 * The first location reported by either provider is passed to the callback.
 * If none arrives before the timeout, the later of the last known locations
 * of the enabled providers is passed instead, or null if there is none.
 */
public final class SingleLocationRequester {
  /**
   * Wait 3000 ms for a fresh location before falling back to the last known locations.
   */
  private static final int FALLBACK_TIME_MILLIS = 3000;
  Timer timeout;
  LocationManager locationManager;
  SingleLocationCallback callback;

  boolean gpsEnabled = false;
  boolean networkEnabled = false;

  LocationListener gpsListener = new GpsOneShotListener(this);
  LocationListener networkListener = new NetworkOneShotListener(this);

  /**
   * Issues a single location request.
   * 
   * @param context
   * @param callback
   * @return true if a request was issued and will call your consumer
   */
  public final boolean request(Context context, SingleLocationCallback callback) {
    this.callback = callback;

    if (locationManager == null) {
      locationManager = (LocationManager)
        context.getSystemService(Context.LOCATION_SERVICE);
    }

    // If the check throws, the flag keeps its previous value, which is false on the first request.
    try {
      gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    } catch (Exception e) {
    }
    try {
      networkEnabled =
        locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    } catch (Exception e) {
    }

    // With neither provider enabled, no listener or timer is set up and the callback is never
    // called.
    if (!(gpsEnabled || networkEnabled)) {
      return false;
    }
      if (gpsEnabled) {
      locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
          0, 0.0f, gpsListener);
      }
      if (networkEnabled) {
      locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
          0, 0.0f, networkListener);
      }

      // Each request gets a new Timer. The first location cancels it; otherwise the fallback task
      // runs once.
      timeout = new Timer();
      timeout.schedule(new TimeoutFallbackTask(this), FALLBACK_TIME_MILLIS);
    return true;
 }
}
