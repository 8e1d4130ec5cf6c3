/*
 * Base for the workout service tests: a test clicks or advances time, then calls deliver(), which
 * idles the main looper and hands every intent the app started to one C25kBackgroundService. The
 * service is created on the first intent and kept in the field until the test ends or a test
 * clears it; advance repeats this once per simulated second.
 */
package com.pelvivio.aps;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.pelvivio.aps.pbk.services.C25kBackgroundService;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONObject;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Plays the host for tests of the workout service: hands each intent the app started to the one
 * running C25kBackgroundService, as Android would.
 */
public abstract class ServiceHost {
    final Application app = RuntimeEnvironment.getApplication();
    ServiceController<C25kBackgroundService> service;

    @After
    public void stopService() {
        if (service != null)
            service.destroy();
    }

    /** Returns the last intent delivered. */
    Intent deliver() {
        Intent last = null;
        shadowOf(Looper.getMainLooper()).idle();
        // Idling after each command lets the service's posted work run, and any intent it starts
        // in turn is picked up by the same loop.
        for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
            // The first intent both creates the service and is its first command; later intents go
            // to the same instance.
            if (service == null)
                service = Robolectric.buildService(C25kBackgroundService.class, i).create();
            service.withIntent(i).startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
            last = i;
        }
        // Null when nothing was started.
        return last;
    }

    static JSONObject saved(int index) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), String.format("workout_%03d_beginner.json", index));
        return new JSONObject(new String(Files.readAllBytes(file.toPath())));
    }

    void advance(int seconds) {
        for (int s = 0; s < seconds; s++) {
            // Each second is followed by deliver(), so timers that fire inside it reach the
            // service before the next second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            deliver();
        }
    }
}
