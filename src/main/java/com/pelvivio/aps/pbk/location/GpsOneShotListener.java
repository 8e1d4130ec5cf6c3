/*
 * Listens for one GPS location on behalf of a SingleLocationRequester, using its timer, callback
 * and LocationManager; the first update ends the whole request.
 */
package com.pelvivio.aps.pbk.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Passes the first GPS location to the callback, cancels the timeout and
 * removes both listeners.
 */
final class GpsOneShotListener implements LocationListener{
  final SingleLocationRequester owner;

  GpsOneShotListener(SingleLocationRequester owner){
    this.owner=owner;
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
    // The timer is cancelled first so the fallback task, if it has not yet run, cannot deliver a
    // second result.
    owner.timeout.cancel();

    owner.callback.onLocation(location);

    owner.locationManager.removeUpdates(this);
    owner.locationManager.removeUpdates(owner.networkListener);
  }
}
