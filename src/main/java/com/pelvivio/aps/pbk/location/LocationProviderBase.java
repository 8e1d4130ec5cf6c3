package com.pelvivio.aps.pbk.location;

import android.content.Context;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.SystemClock;

import java.util.List;

/**
 * Shared provider state covering the started flag and fix timing. It also handles GPS status
 * events, which it reports through LocationStatusCallback.
 */
public abstract class LocationProviderBase implements GpsStatus.Listener {
  protected Context context;

  protected LocationManager locationManager;
  /**
   * True when we're started.
   */
  protected boolean started;

  protected GpsStatus gpsStatus;

  protected int fixStatus;

  protected float signalStrength;

  protected int satelliteCount;

  /**
   * Receives status codes: 1 when GPS is disabled, 3 when location updates
   * have stopped arriving.
   */
  protected LocationStatusCallback statusCallback;

  /**
   * True while the last location update carried a location.
   */
  protected boolean hasFix;

  /**
   * Time (SystemClock.elapsedRealtime) of the last location update.
   */
  protected long lastFixTime;

  public LocationProviderBase(Context context) {
    this.context = context;
    started = false;
    gpsStatus = null;
    fixStatus = 0;
    signalStrength = 0.0f;
    satelliteCount = 0;

    hasFix = false;
    lastFixTime = 0;
  }

  /**
   * True if the device has a GPS provider at all, whether enabled or not. False when no
   * LocationManager or provider list is available.
   */
  public final boolean hasGpsProvider() {
    LocationManager locationManager = (LocationManager)
        context.getSystemService(Context.LOCATION_SERVICE);
    if (locationManager == null) {
      return false;
    }

    List<String> providers = locationManager.getAllProviders();
    if (providers == null) {
      return false;
    }

    return providers.contains(LocationManager.GPS_PROVIDER);
  }

  public final boolean isGpsEnabled() {
    LocationManager locationManager = (LocationManager)
        context.getSystemService(Context.LOCATION_SERVICE);
    // False when the location service is unavailable.
    return locationManager == null ? false :
      locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
  }

  /**
   * Sets the status consumer callback.
   *
   * @param statusCallback
   */
  public final void setStatusCallback(LocationStatusCallback statusCallback) {
    this.statusCallback = statusCallback;
  }

  /**
   * @see #start
   * @return true if we've been started.
   */
  public final boolean isStarted() {
    return started;
  }

  public void onProviderDisabled(String provider) {}

  public void onProviderEnabled(String provider) {}

  public void onStatusChanged(String provider, int providerStatus,
      Bundle extras) {
    // Any status other than AVAILABLE clears hasFix, so the stall check stays quiet until a new
    // location arrives.
    if (providerStatus != LocationProvider.AVAILABLE) {
      hasFix = false;
    }
  }

  /**
   * Reports 1 when a start or stop event finds GPS disabled. Reports 3 when a fix was held but no
   * update came for over 8000 ms. Other events are ignored.
   */
  public void onGpsStatusChanged(int event) {
    if (statusCallback != null) {
      switch (event) {
      case GpsStatus.GPS_EVENT_STARTED:
      case GpsStatus.GPS_EVENT_STOPPED:
        if (!isGpsEnabled()) {
          // GPS is switched off.
          statusCallback.onStatus(1);
          return;
        }
        break;

      case GpsStatus.GPS_EVENT_FIRST_FIX:
      case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
        break;

      default:
        return;
      }

      // No location update for more than 8 seconds after having a fix.
      if (hasFix &&
          SystemClock.elapsedRealtime() - lastFixTime > 8000) {
        // For example, a last update at 10,000 ms and an event at 18,001 ms give a gap of 8,001,
        // so 3 is reported. This repeats on every later satellite event while the gap lasts.
        statusCallback.onStatus(3);
        }

    }

  }

  /**
   * Starts the provider.
   *
   * @return false if GPS is disabled, otherwise true.
   */
  public abstract boolean start();

  /**
   * Stops the provider.
   */
  public abstract void stop();

}
