/*
 * Network-provider counterpart of GpsOneShotListener: the first network location completes the
 * SingleLocationRequester's request, using its timer, callback and LocationManager.
 */
package com.pelvivio.aps.pbk.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Passes the first Network location to the callback, cancels the timeout
 * and removes both listeners.
 */
final class NetworkOneShotListener implements LocationListener{
  final SingleLocationRequester owner;

  NetworkOneShotListener(SingleLocationRequester singleLocationRequester) {
    this.owner=singleLocationRequester;
  }

  @Override
  public final void onStatusChanged(String provider, int status, Bundle extras) {

  }

  @Override
  public final void onProviderEnabled(String provider) {
  }

  @Override
  public final void onProviderDisabled(String provider) {
  }

  @Override
  public final void onLocationChanged(Location location) {
    owner.timeout.cancel();

    owner.callback.onLocation(location);

    owner.locationManager.removeUpdates(this);
    // Removing the GPS listener too means a later GPS fix cannot invoke the callback a second
    // time.
    owner.locationManager.removeUpdates(owner.gpsListener);
  }
}
