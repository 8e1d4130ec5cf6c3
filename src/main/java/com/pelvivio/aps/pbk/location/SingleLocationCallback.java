package com.pelvivio.aps.pbk.location;

import android.location.Location;

/**
 * Callback of the {@link SingleLocationRequester}.
 */
public abstract class SingleLocationCallback {

  /**
   * The location result - may be null if no location could be determined.
   * 
   * @param location
   */
  public abstract void onLocation(Location location);
}
