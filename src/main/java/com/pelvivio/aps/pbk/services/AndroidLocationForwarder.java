/*
 * Adapts the location callback for the background service. Each Android Location it receives goes
 * straight to the service's static handleLocation, along with the service given at construction.
 */
package com.pelvivio.aps.pbk.services;

import android.location.Location;

import com.pelvivio.aps.pbk.location.LocationCallback;

final class AndroidLocationForwarder implements LocationCallback {
    final C25kBackgroundService service;

    AndroidLocationForwarder(C25kBackgroundService backgroundService) {
        service = backgroundService;
    }

    @Override
    public final void onLocation(Location location) {
        C25kBackgroundService.handleLocation(service, location);
    }
}
