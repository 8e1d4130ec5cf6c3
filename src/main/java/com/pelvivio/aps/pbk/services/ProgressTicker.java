/*
 * Repeating task that redraws the service's workout progress. Each run draws, then reposts the
 * service's tickRunnable on its handler after 100 ms. The loop stops on its own at the first run
 * after the service's workout becomes null.
 */
package com.pelvivio.aps.pbk.services;

final class ProgressTicker implements Runnable {
    final C25kBackgroundService service;

    ProgressTicker(C25kBackgroundService backgroundService) {
        service = backgroundService;
    }

    @Override
    public final void run() {
        if (service.workout != null) {
            C25kBackgroundService.drawProgress(service);
            service.handler.postDelayed(service.tickRunnable, 100L);
        }
    }
}
