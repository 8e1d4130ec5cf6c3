/*
 * Recomputes GPS fix quality and the average signal to noise ratio from satellite status events,
 * and maps provider status changes to a code. Recomputation happens only while a GpsStatusCallback
 * is set. onGpsStatusChanged reads the satellites through the stored LocationManager, reusing the
 * previous GpsStatus object, and keeps the results in fields that the location and status handlers
 * read. createLocationSettingsIntent builds an intent that opens the system location settings
 * screen.
 */
package com.pelvivio.aps.pbk.location;

import android.content.Context;
import android.content.Intent;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Tracks the GPS provider status, the number of satellites used in the fix
 * and their average signal to noise ratio.
 */
public final class GpsStatusMonitor implements GpsStatus.Listener, LocationListener {
  private Context context;

  /**
   * Fix quality: 2 with four or more satellites used in the fix, 1 with
   * three, otherwise 0.
   */
  private int fixQuality;

  /**
   * The average signal to noise ratio
   */
  private float avgSnr;

  private GpsStatusCallback callback;

  private GpsStatus gpsStatus;

  private int providerStatus;

  private LocationManager locationManager;

  public static Intent createLocationSettingsIntent() {
    return new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
  }

  public void onLocationChanged(Location location) {
    if (callback != null) {
      GpsStatusCallback statusCallback = callback;
      int quality = fixQuality;
      float snr = avgSnr;
    }
  }

  public void onProviderDisabled(String provider) {

  }

  public void onProviderEnabled(String provider) {

  }

  public void onStatusChanged(String provider, int status, Bundle extras) {
    // AVAILABLE becomes 2, and every other provider status, out of service or temporarily
    // unavailable, becomes 3.
    providerStatus = status == LocationProvider.AVAILABLE ? 2 : 3;
    if (callback != null) {
      GpsStatusCallback statusCallback = callback;
      int currentStatus = providerStatus;
    }
  }

  public void onGpsStatusChanged(int event) {
    if (callback != null) {
      // The label lets a disabled GPS skip the whole recomputation via break updateFix, while a
      // plain break leaves only the switch and goes on to recompute.
      updateFix: {
        switch (event) {
        case GpsStatus.GPS_EVENT_STARTED:
        case GpsStatus.GPS_EVENT_STOPPED:
          LocationManager systemLocationManager = (LocationManager)
            context.getSystemService(Context.LOCATION_SERVICE);
          boolean gpsEnabled = systemLocationManager == null ? false :
            systemLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
          // Without GPS enabled the fix data is left unchanged.
          if (!gpsEnabled) {
            break updateFix;
          }
          break;

        case GpsStatus.GPS_EVENT_FIRST_FIX:
        case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
          break;

        default:
          // Events other than the four listed return without touching the fix data.
          return;
        }

        if (locationManager == null) {
          gpsStatus = null;
        } else {
          // Passing the previous status lets getGpsStatus refill that object instead of allocating
          // a new one.
          gpsStatus = locationManager.getGpsStatus(gpsStatus);
        }

        int satellitesInFix = 0;
        Iterable<GpsSatellite> satellites;
        if (gpsStatus == null ||
            (satellites = gpsStatus.getSatellites()) == null) {
          // No GPS device available. Treat as unlocked.
          satellitesInFix = 0;
          avgSnr = 0;

        } else {
          avgSnr = 0;
          for (GpsSatellite satellite : satellites) {
            if (satellite.usedInFix()) {
              satellitesInFix++;
              avgSnr += satellite.getSnr();
            }
          }
        }

        if (satellitesInFix > 0) {
          // The sum is divided only when satellites were counted; three used satellites with SNR
          // 30, 25 and 20 give an avgSnr of 25.
          avgSnr = avgSnr / satellitesInFix;
        } else {
          avgSnr = 0;
        }

        if (satellitesInFix >= 4) {
          fixQuality = 2;
        } else if (satellitesInFix == 3) {
          fixQuality = 1;
        } else {
          fixQuality = 0;
        }
      }

      if (callback != null) {
        GpsStatusCallback statusCallback = callback;
      }
    }
  }

}
