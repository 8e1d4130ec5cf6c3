/*
 * Robolectric tests of running a workout: the workout screen, the workout tab's gallery, the lock
 * slider, audio cues, and the training plan's segment lookup and saved data. Tests build
 * WorkoutActivity or MainActivity and drive them by clicks. ServiceHost's deliver passes the
 * screen's pending start to C25kBackgroundService and returns that intent, advance lets time pass
 * for the running service, and saved(i) reads back workout i's stored state to check its Status.
 * slide sends single touch events, and workoutTab opens the workout tab with the personal-info
 * flag set.
 */
package com.pelvivio.aps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelvivio.aps.app.C25kAndroidApplication;
import com.pelvivio.aps.app.R;
import com.pelvivio.aps.pbk.activities.LogDetailsActivity;
import com.pelvivio.aps.pbk.activities.MainActivity;
import com.pelvivio.aps.pbk.activities.TabWorkoutActivity;
import com.pelvivio.aps.pbk.activities.WorkoutActivity;
import com.pelvivio.aps.pbk.services.C25kBackgroundService;
import com.pelvivio.aps.pbk.training.Exercise;
import com.pelvivio.aps.pbk.training.Workout;
import com.pelvivio.aps.pbk.training.WorkoutData;
import com.pelvivio.aps.pbk.views.SlipView;
import com.pelvivio.aps.pbk.views.WorkoutGallery;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class WorkoutTest extends ServiceHost {
    static void slide(View view, int action, float x) {
        // MotionEvent.obtain takes downTime 0, eventTime 0, the action, x, y 20 and metaState 0;
        // only the action and x vary between calls.
        view.onTouchEvent(MotionEvent.obtain(0, 0, action, x, 20, 0));
    }

    @Test
    public void aRunningWorkoutShowsItsNotificationAndSplashReturnsToIt() throws Exception {
        // Without EXTRA_WORKOUT_INDEX the screen runs workout 0, as saved(0) in the lock-slider
        // test shows.
        ActivityController<WorkoutActivity> screen = Robolectric.buildActivity(WorkoutActivity.class).setup();
        deliver();
        screen.get().findViewById(R.id.buttonWorkoutStart).performClick();
        deliver();
        advance(2);
        // The notification is read only after pausing the screen and delivering what that sends.
        screen.pause();
        deliver();
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // The notification's tap goes back to WorkoutActivity, and splash routing also sends
        // START_FROM_SERVICE, so both ways back reach the running workout.
        Intent back = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(WorkoutActivity.class.getName(), back.getComponent().getClassName());
        Intent splash = AppStartTest.splashTarget();
        assertEquals(WorkoutActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(splash.getBooleanExtra("START_FROM_SERVICE", false));
    }

    TabWorkoutActivity workoutTab() {
        // The flag is set before MainActivity is built, so the workout tab is created along with
        // it.
        app.getSharedPreferences("personal_info_pref", 0).edit().putBoolean("set_personlinfo", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return (TabWorkoutActivity) main.getLocalActivityManager().getActivity("tabWorkout");
    }

    @Test
    public void goOnTheWorkoutTabOpensTheWorkoutOrAsksToEraseADoneOne() throws Exception {
        TabWorkoutActivity tab = workoutTab();
        WorkoutGallery gallery = (WorkoutGallery) tab.findViewById(R.id.workout_gallery);
        // With no saved state for workout 0, the initially selected item's Go starts
        // WorkoutActivity straight away with index 0.
        gallery.getSelectedView().findViewById(R.id.buttonGo).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WorkoutActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("EXTRA_WORKOUT_INDEX", -1));

        // After Status 3 is written for workout 0 and the plan reloaded, the tab is rebuilt so it
        // reads the new state.
        try (FileWriter w = new FileWriter(new File(app.getFilesDir(), "workout_000_beginner.json"))) {
            w.write("{\"Status\":3}");
        }
        C25kAndroidApplication.getInstance().reloadTrainingPlan();
        tab = workoutTab();
        gallery = (WorkoutGallery) tab.findViewById(R.id.workout_gallery);
        gallery.setSelectedWorkout(0);
        // The main looper is idled so the new selection's view is in place before Go is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        gallery.getSelectedView().findViewById(R.id.buttonGo).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        // A dialog shows instead of a started activity.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aWorkoutRunsThroughTheServiceToItsLog() throws Exception {
        Intent intent = new Intent(app, WorkoutActivity.class).putExtra("EXTRA_WORKOUT_INDEX", 1);
        WorkoutActivity activity = Robolectric.buildActivity(WorkoutActivity.class, intent).setup().get();
        deliver();
        TextView label = (TextView) activity.findViewById(R.id.textViewExerciseLabel);
        String first = label.getText().toString();
        activity.findViewById(R.id.buttonWorkoutStart).performClick();
        deliver();
        // Starting writes Status 1 at once; after the last exercise it reads 3.
        assertEquals(1, saved(1).getInt("Status"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageButtonWorkoutPause).getVisibility());
        // After 61 steps of time the workout has moved past its first exercise, so the label must
        // differ.
        advance(61);
        assertTrue(!first.equals(label.getText().toString()));
        // Pause relabels the same button to resume; the second click resumes the run before the
        // skips.
        activity.findViewById(R.id.imageButtonWorkoutPause).performClick();
        deliver();
        assertEquals(app.getString(R.string.workout_button_resume), ((TextView) activity.findViewById(R.id.imageButtonWorkoutPause)).getText());
        activity.findViewById(R.id.imageButtonWorkoutPause).performClick();
        deliver();
        // Six Next clicks, each delivered and followed by one step, end workout 1, after which the
        // wake lock is released.
        for (int i = 0; i < 6; i++) {
            activity.findViewById(R.id.imageButtonExerciseNext).performClick();
            deliver();
            advance(1);
        }
        assertEquals(3, saved(1).getInt("Status"));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Complete opens the log for the same workout index and finishes the screen.
        activity.findViewById(R.id.buttonWorkoutComplete).performClick();
        Intent log = shadowOf(app).getNextStartedActivity();
        assertEquals(LogDetailsActivity.class.getName(), log.getComponent().getClassName());
        assertEquals(1, log.getIntExtra("EXTRA_WORKOUT_INDEX", -1));
        assertTrue(activity.isFinishing());

        // a start after the end runs the workout again from its first exercise
        service.withIntent(new Intent(app, C25kBackgroundService.class).putExtra("EXTRA_WORKOUT_COMMAND", 1)).startCommand(0, 2);
        // One step lets the restarted run report its first exercise to the still-attached label.
        advance(1);
        assertEquals(first, label.getText().toString());
    }

    @Test
    public void theLockSliderUnlocksAndBackAfterTheStartAsksAndAborts() throws Exception {
        WorkoutActivity activity = Robolectric.buildActivity(WorkoutActivity.class).setup().get();
        deliver();
        activity.findViewById(R.id.buttonWorkoutStart).performClick();
        // deliver hands back the start intent it passed on, so the same intent can be sent a
        // second time.
        Intent start = deliver();
        service.withIntent(start).startCommand(0, 2); // delivered again
        advance(3);
        // Locking hides the timer row and shows the slider.
        activity.findViewById(R.id.imageButtonLockScreen).performClick();
        SlipView slider = (SlipView) activity.findViewById(R.id.lockLayoutWorkoutTimer);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tableRowWorkoutTimer).getVisibility());
        // The slider is drawn once on a 300 × 60 canvas before the drag from x 10 to 235 that
        // unlocks it.
        slider.draw(new Canvas(Bitmap.createBitmap(300, 60, Bitmap.Config.ARGB_8888)));
        slide(slider, MotionEvent.ACTION_DOWN, 10);
        slide(slider, MotionEvent.ACTION_MOVE, 230);
        slide(slider, MotionEvent.ACTION_MOVE, 235);
        slide(slider, MotionEvent.ACTION_UP, 235);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tableRowWorkoutTimer).getVisibility());
        assertEquals(View.INVISIBLE, slider.getVisibility());
        // Back while running asks to abort; the positive button stops the run, leaving Status 2
        // for workout 0 and the wake lock released.
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        deliver();
        assertEquals(2, saved(0).getInt("Status"));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEventPlansCompletedWorkoutNamesTheEventInItsComments() throws Exception {
        // With the event flag and event plan chosen, the default workout 0 is the event plan's
        // first workout.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("xian_telecom_2013", true).putString("settings_training_plan", "event").commit();
        WorkoutActivity activity = Robolectric.buildActivity(WorkoutActivity.class).setup().get();
        deliver();
        activity.findViewById(R.id.buttonWorkoutStart).performClick();
        deliver();
        // Unlike the full run above there is no deliver between Next clicks; advance alone carries
        // each one.
        for (int i = 0; i < 6; i++) {
            activity.findViewById(R.id.imageButtonExerciseNext).performClick();
            advance(1);
        }
        String comments = C25kAndroidApplication.getInstance().getTrainingPlan().getWorkout(0).workoutData.comments;
        // The comment must end with weibo_event formatted with "Telecom Event".
        assertTrue(comments, comments.endsWith(app.getString(R.string.weibo_event, "Telecom Event")));
    }

    @Test
    public void eachSegmentStartsWithACueAndTheHalfwayCuePlaysOnce() {
        // A one-element array lets the lambda count; the provider is asked for media info each
        // time a player gets a source, so the count tracks cues played.
        int[] cues = {0};
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            cues[0]++;
            // MediaInfo(300, 0) gives each cue a 300 ms length and no preparation delay.
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
        WorkoutActivity activity = Robolectric.buildActivity(WorkoutActivity.class).setup().get();
        deliver();
        activity.findViewById(R.id.buttonWorkoutStart).performClick();
        deliver();
        // elapsedRealtime is Robolectric's clock, moved here only by advance, so each loop steps
        // until a mark is reached.
        long start = SystemClock.elapsedRealtime();
        // Three cues by 145 s, five by 155 s, and still five by 205 s: the unchanged count shows
        // no cue repeats in that span.
        int[] expected = {3, 5, 5};
        long[] until = {145000, 155000, 205000};
        for (int i = 0; i < 3; i++) {
            while (SystemClock.elapsedRealtime() - start < until[i])
                advance(1);
            assertEquals(expected[i], cues[0]);
        }
    }

    @Test
    public void segmentsCoverTheirSecondsAndAWorkoutsDataSurvivesAReload() {
        C25kAndroidApplication app = C25kAndroidApplication.getInstance();
        Workout workout = app.getTrainingPlan().getWorkout(0);
        // findSegmentAt maps a point to the segment covering it: 0 to duration − 1 fall in the
        // first, duration starts the second, and pointCount or -1 give null.
        Exercise first = workout.getSegment(0);
        assertEquals(first, workout.findSegmentAt(0));
        assertEquals(first, workout.findSegmentAt(first.duration - 1));
        assertEquals(workout.getSegment(1), workout.findSegmentAt(first.duration));
        assertEquals(null, workout.findSegmentAt(workout.pointCount));
        assertEquals(null, workout.findSegmentAt(-1));

        WorkoutData data = workout.workoutData;
        // Every field gets a value other than its default so one dropped by save or load shows as
        // a mismatch.
        data.status = 3;
        data.feeling = 2;
        data.exercisingTime = 1830000;
        data.comments = "windy";
        data.save();
        app.reloadTrainingPlan();
        // The workout is fetched again after the reload so the values come from what save stored,
        // not from the object that was edited.
        WorkoutData loaded = app.getTrainingPlan().getWorkout(0).workoutData;
        assertEquals(3, loaded.status);
        assertEquals(2, loaded.feeling);
        assertEquals(1830000, loaded.exercisingTime);
        assertEquals("windy", loaded.comments);
    }
}
