/*
 * Receives integer status codes from LocationProviderBase's GPS status handling.
 */
package com.pelvivio.aps.pbk.location;

public interface LocationStatusCallback{
  public void onStatus(int event);
}
