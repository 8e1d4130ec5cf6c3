/*
 * Adapts the Baidu location callback for the background service. Each BDLocation it receives goes
 * to the service's static handleBaiduLocation, along with the service given at construction.
 */
package com.pelvivio.aps.pbk.services;

import com.baidu.location.BDLocation;

import com.pelvivio.aps.pbk.location.BaiduLocationCallback;

final class LocationForwarder implements BaiduLocationCallback {
    final C25kBackgroundService service;

    LocationForwarder(C25kBackgroundService backgroundService) {
        service = backgroundService;
    }

    @Override
    public final void onLocation(BDLocation location) {
        C25kBackgroundService.handleBaiduLocation(service, location);
    }
}
