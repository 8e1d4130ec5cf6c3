/*
 * Robolectric checks of startup. The application singleton must come up with the default plan and
 * trainer. The splash screen must route to the EULA until the eula flag in login_pref is set, and
 * to the main screen after that.
 */
package com.pelvivio.aps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pelvivio.aps.app.C25kAndroidApplication;
import com.pelvivio.aps.pbk.activities.EULAActivity;
import com.pelvivio.aps.pbk.activities.MainActivity;
import com.pelvivio.aps.pbk.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void applicationLoadsTheDefaultPlanAndTrainer() {
        C25kAndroidApplication app = C25kAndroidApplication.getInstance();
        assertEquals("beginner", app.getTrainingPlan().planId);
        assertEquals(4, app.getTrainingPlan().workouts.size());
        assertEquals("mia", app.getTrainer().trainerId);
        assertTrue(app.getVersionLabel().endsWith("-DEBUG"));
    }

    @Test
    public void splashRoutesToTheEulaUntilItIsAccepted() throws Exception {
        assertEquals(EULAActivity.class.getName(), splashTarget().getComponent().getClassName());
        // commit writes synchronously, so the second splash built below already reads the flag.
        RuntimeEnvironment.getApplication().getSharedPreferences("login_pref", 0).edit()
                .putBoolean("eula", true).commit();
        assertEquals(MainActivity.class.getName(), splashTarget().getComponent().getClassName());
    }

    static Intent splashTarget() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash finishes only after work queued on the main looper. Each round sleeps 50 ms
        // of real time and then runs what is due, for at most 100 rounds, about 5 s. If it never
        // finishes, nothing has been started and the caller's assertion fails.
        for (int i = 0; i < 100 && !splash.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The intent the splash used to leave, whose component names the next screen.
        return shadowOf(splash).getNextStartedActivity();
    }
}
