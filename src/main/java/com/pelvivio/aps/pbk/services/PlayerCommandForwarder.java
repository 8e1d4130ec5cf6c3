/*
 * Passes each location status code received through LocationStatusCallback, unchanged, to the
 * service's handleGpsStatus method.
 */
package com.pelvivio.aps.pbk.services;

import com.pelvivio.aps.pbk.location.LocationStatusCallback;

final class PlayerCommandForwarder implements LocationStatusCallback {
    final C25kBackgroundService service;

    PlayerCommandForwarder(C25kBackgroundService service) {
        this.service = service;
    }

    @Override
    public final void onStatus(int status) {
        service.handleGpsStatus(status);
    }
}
