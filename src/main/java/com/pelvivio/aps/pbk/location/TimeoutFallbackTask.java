/*
 * Runs when a SingleLocationRequester's timer fires before any live location arrives. It stops the
 * timer and both listeners, then answers the callback with the newer of the enabled providers'
 * last known locations, or null.
 */
package com.pelvivio.aps.pbk.location;

import android.location.Location;
import android.location.LocationManager;

import java.util.TimerTask;

final class TimeoutFallbackTask extends TimerTask{
  final SingleLocationRequester owner;

  TimeoutFallbackTask(SingleLocationRequester singleLocationRequester) {
    this.owner=singleLocationRequester;
  }

  @Override
  public final void run() {
    // Listeners are removed first, so no live location reports after the fallback. The timer
    // ends with this task.
    owner.timeout.cancel();
    owner.locationManager.removeUpdates(owner.gpsListener);
    owner.locationManager.removeUpdates(owner.networkListener);

      Location gpsLocation = null;
    Location netLocation = null;

      if (owner.gpsEnabled) {
      gpsLocation =
          owner.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
      }
    if (owner.networkEnabled) {
      netLocation =
          owner.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
      }

      if (gpsLocation != null && netLocation != null) {
        // Fix times are compared in milliseconds: GPS at 5000 and network at 4000 picks GPS, while
        // equal times pick network.
        if (gpsLocation.getTime() > netLocation.getTime()){
          owner.callback.onLocation(gpsLocation);
        }
        else{
          owner.callback.onLocation(netLocation);
        }
      } else if (gpsLocation != null) {
        owner.callback.onLocation(gpsLocation);
      } else if (netLocation != null) {
        owner.callback.onLocation(netLocation);
      } else {
        // Null is still passed to the callback rather than skipping the call, as
        // SingleLocationCallback allows.
        owner.callback.onLocation(null);
      }
  }
}
