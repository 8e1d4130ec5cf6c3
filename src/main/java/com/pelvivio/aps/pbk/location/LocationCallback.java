package com.pelvivio.aps.pbk.location;

import android.location.Location;

/**
 * Location consumer interface used by the GpsLocationProvider.
 */
public interface LocationCallback {
  /**
   * Called for each GPS update. The location may be null.
   */
  public void onLocation(Location location);
}
