package com.pelvivio.aps.pbk.location;

import com.baidu.location.BDLocation;

/**
 * Consumer of locations delivered by the BaiduLocationProvider.
 */
public interface BaiduLocationCallback {
  /**
   * Called for each client update. The location may be null.
   */
  public void onLocation(BDLocation location);
}
