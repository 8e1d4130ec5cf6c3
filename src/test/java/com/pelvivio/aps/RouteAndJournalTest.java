/*
 * Tests the GPS route recording of a workout and what is built on it: the journal of a run, the
 * log list, the maps and the KML export. Locations are simulated through the LocationManager
 * shadow and time advances in one-second steps, each followed by deliver(), so the service records
 * fixes and finishes exercises as it would on a device. runWithRoute plays workout 1 to its end
 * with five fixes, one of them taken while paused, and several tests read its route file and saved
 * journal afterwards. The last test calls RouteData directly to check how breaks split the route
 * and its distance.
 */
package com.pelvivio.aps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.pelvivio.aps.FirstRunAndSettingsTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdView;
import com.google.android.maps.GeoPoint;
import com.pelvivio.aps.app.C25kAndroidApplication;
import com.pelvivio.aps.app.R;
import com.pelvivio.aps.pbk.activities.LogBaiduMapActivity;
import com.pelvivio.aps.pbk.activities.LogDetailsActivity;
import com.pelvivio.aps.pbk.activities.LogMapActivity;
import com.pelvivio.aps.pbk.activities.MainActivity;
import com.pelvivio.aps.pbk.activities.TabLogActivity;
import com.pelvivio.aps.pbk.activities.WorkoutActivity;
import com.pelvivio.aps.pbk.training.RouteData;
import com.pelvivio.aps.pbk.views.GpsStatusView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RouteAndJournalTest extends ServiceHost {
    final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    /**
     * Sends one GPS fix with the given accuracy, stamped with the current wall and elapsed times,
     * then lets two seconds pass so the service handles it.
     */
    void fix(double latitude, double longitude, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(location);
        advance(2);
    }

    WorkoutActivity startWorkout(int index) {
        // The workout index picks which workout of the plan the screen opens.
        Intent intent = new Intent(app, WorkoutActivity.class).putExtra("EXTRA_WORKOUT_INDEX", index);
        WorkoutActivity activity = Robolectric.buildActivity(WorkoutActivity.class, intent).setup().get();
        deliver();
        return activity;
    }

    static void click(WorkoutActivity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static int gpsView(WorkoutActivity activity) {
        return ((GpsStatusView) activity.findViewById(R.id.gpsStatusView)).getStatus();
    }

    File route(int index) {
        // The route file of a workout: index 1 gives route_001_beginner.dat in the app's files
        // directory.
        return new File(app.getFilesDir(), String.format("route_%03d_beginner.dat", index));
    }

    /**
     * Five latitude and longitude pairs running north; the span is 0.004 degrees of latitude but
     * only 0.0005 of longitude, so the route is taller than wide.
     */
    static final double[][] POINTS = { { 48.0, 11.0 }, { 48.001, 11.0 }, { 48.0015, 11.0002 }, { 48.003, 11.0005 }, { 48.004, 11.0005 } };

    /** Runs workout 1 with fixes: two, a pause with one (a break), two more, then to the end. */
    WorkoutActivity runWithRoute() {
        // An enabled GPS keeps the screen from opening the GPS dialog tested below.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WorkoutActivity activity = startWorkout(1);
        click(activity, R.id.buttonWorkoutStart);
        deliver();
        // One second after the start lets the service begin the running exercise before fixes
        // arrive.
        advance(1);
        for (int i = 0; i < POINTS.length; i++) {
            // Pause is clicked before fix 2 and again before fix 3, so fix 2 falls inside the
            // pause and fixes 3 and 4 come after the resume.
            if (i == 2 || i == 3) {
                click(activity, R.id.imageButtonWorkoutPause);
                deliver();
            }
            fix(POINTS[i][0], POINTS[i][1], 10);
        }
        // Six clicks on next, each with a second to pass, move through the remaining exercises to
        // the workout's end.
        for (int i = 0; i < 6; i++) {
            click(activity, R.id.imageButtonExerciseNext);
            deliver();
            advance(1);
        }
        return activity;
    }

    LogDetailsActivity openLog(Intent intent) {
        return Robolectric.buildActivity(LogDetailsActivity.class, intent).setup().get();
    }

    File downloads() {
        // The export and import go through external storage, which must be mounted and hold a
        // Download directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File downloads = new File(Environment.getExternalStorageDirectory(), "Download");
        downloads.mkdirs();
        return downloads;
    }

    LogDetailsActivity logOf(int index) {
        return openLog(new Intent(app, LogDetailsActivity.class).putExtra("EXTRA_WORKOUT_INDEX", index));
    }

    @Test
    public void fixesOfARunningWorkoutAreRecordedAndRatedByEachRegionsProvider() throws Exception {
        // The same run is checked once per region, since each region rates and records fixes with
        // its own provider.
        for (String region : new String[] { "international", "mainland" }) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("settings_regions", region).commit();
            shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            WorkoutActivity activity = startWorkout(0);
            // Status 1 before any fix has come.
            assertEquals(1, gpsView(activity));
            click(activity, R.id.buttonWorkoutStart);
            deliver();
            advance(1);
            fix(48.0, 11.0, 35);
            // Accuracies of 35 and 35.5 are rated 3 and 2, so the rating changes between them.
            assertEquals(3, gpsView(activity));
            fix(48.001, 11.0, 35.5f);
            assertEquals(2, gpsView(activity));
            // the Baidu provider keeps only the good fixes
            assertEquals(region.equals("mainland") ? 32 : 64, route(0).length());
            service.destroy();
            // Clearing the field makes the next deliver() build a new service for the next region
            // and keeps the @After step from destroying this one again.
            service = null;
        }
    }

    @Test
    public void aDisabledGpsAsksBeforeTheStartAndTheSettingsTurnItOn() {
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        WorkoutActivity activity = startWorkout(0);
        // code 22 comes twice (GPS command, then resync); the dialog shows once
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Status 0 while GPS is off.
        assertEquals(0, gpsView(activity));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // GPS is turned on before the settings screen returns, as a user would do there.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(activity).receiveResult(settings, 0, null);
        deliver();
        assertEquals(1, gpsView(activity));
        click(activity, R.id.buttonWorkoutStart);
        deliver();
        advance(1);
        fix(48.0, 11.0, 10);
        // One fix recorded after the start gives one 32-byte entry.
        assertEquals(32, route(0).length());
    }

    @Test
    public void aLogRowOpensItsWorkoutAndTheListFollowsWorkoutChanges() {
        app.getSharedPreferences("personal_info_pref", 0).edit().putBoolean("set_personlinfo", true).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Switching tabs and idling lets the tab host launch the log tab's activity.
        main.getTabHost().setCurrentTabByTag("tabLog");
        shadowOf(Looper.getMainLooper()).idle();
        TabLogActivity tab = (TabLogActivity) main.getLocalActivityManager().getActivity("tabLog");
        assertTrue(((ViewGroup) tab.findViewById(R.id.linearLayoutAdContainer)).getChildAt(0) instanceof AdView);
        ListView list = (ListView) tab.findViewById(R.id.listViewNotebook);
        // Week 1, Day 1, Day 2, Week 2, Day 1: position 4 is workout 2
        assertEquals("Week 2", ((TextView) list.getChildAt(3).findViewById(R.id.textViewLogItemTitle)).getText());
        // Position 4 is workout 2, so the row starts LogDetailsActivity with index 2.
        list.performItemClick(list.getChildAt(4), 4, list.getItemIdAtPosition(4));
        Intent log = shadowOf(app).getNextStartedActivity();
        assertEquals(LogDetailsActivity.class.getName(), log.getComponent().getClassName());
        assertEquals(2, log.getIntExtra("EXTRA_WORKOUT_INDEX", -1));

        // Workout 2 has not been done, so its row shows no status image.
        assertEquals(null, ((ImageView) list.getChildAt(4).findViewById(R.id.imageViewLogItemStatus)).getDrawable());
        C25kAndroidApplication.getInstance().getTrainingPlan().getWorkout(2).workoutData.status = 3;
        // After the status is set to 3, the notification makes the open list redraw its row with a
        // status image.
        C25kAndroidApplication.getInstance().notifyWorkoutChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(((ImageView) list.getChildAt(4).findViewById(R.id.imageViewLogItemStatus)).getDrawable());

        // closed tabs follow no more changes
        Drawable background = ((ImageView) tab.findViewById(R.id.imageViewLogBackground)).getDrawable();
        Activity workoutTab = main.getLocalActivityManager().getActivity("tabWorkout");
        View gallery = workoutTab.findViewById(R.id.workout_gallery);
        // Destroying the main screen closes its tabs; changing the trainer afterwards must leave
        // their background and gallery untouched.
        controller.pause().stop().destroy();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("settings_trainer", "leo").commit();
        assertSame(background, ((ImageView) tab.findViewById(R.id.imageViewLogBackground)).getDrawable());
        assertSame(gallery, workoutTab.findViewById(R.id.workout_gallery));
    }

    @Test
    public void updateSavesTheJournalOfARunAndAnUnfinishedWorkoutTakesNone() throws Exception {
        WorkoutActivity workout = runWithRoute();
        // The run itself saves a journal whose comment names its 0.22 km distance.
        assertTrue(saved(1).getString("Comments").contains("covering a distance of 0.22"));
        click(workout, R.id.buttonWorkoutComplete);
        // The extra marks the log as opened from a finished workout, after which updating returns
        // to MainActivity.
        Intent intent = shadowOf(app).getNextStartedActivity().putExtra("EXTRA_WORKOUT_START_FROM_SERVICE", true);
        LogDetailsActivity log = openLog(intent);
        // Index 1 is the second workout of the plan, Week 1, Day 2.
        assertEquals("Week 1, Day 2", text(log, R.id.textViewTitle));
        assertTrue(text(log, R.id.textViewDistancePace).startsWith("You covered 0.22 km at "));
        ((TextView) log.findViewById(R.id.editTextComments)).setText("Felt strong");
        log.findViewById(R.id.radioButtonFeeling3).performClick();
        // Update saves the edited comment and the chosen feeling to the workout's JSON file.
        log.findViewById(R.id.buttonLogUpdate).performClick();
        assertEquals("Felt strong", saved(1).getString("Comments"));
        assertEquals(3, saved(1).getInt("Feeling"));
        assertTrue(log.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        log = logOf(1);
        assertEquals("Felt strong", text(log, R.id.editTextComments));
        assertEquals("Distance: 0.22 km", text(log, R.id.textViewDistance));
        // Workout 2 was never run, so its log can't be edited or updated.
        LogDetailsActivity open = logOf(2);
        assertFalse(open.findViewById(R.id.editTextComments).isEnabled());
        assertFalse(open.findViewById(R.id.buttonLogUpdate).isEnabled());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachRegionsMapDrawsTheRouteImportedForTheDebugBuildFittedToTheView() throws Exception {
        runWithRoute();
        File download = new File(downloads(), route(1).getName());
        // Moving the route file to Download leaves workout 1 without a route, as after an export
        // on another device.
        Files.move(route(1).toPath(), download.toPath());
        C25kAndroidApplication.getInstance().reloadTrainingPlan(); // as on a fresh start: no route now
        for (String region : new String[] { "international", "mainland" }) {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("settings_regions", region).commit();
            logOf(1).findViewById(R.id.buttonLogMap).performClick();
            // Opening the map copies the file back from Download, byte count for byte count.
            assertEquals(download.length(), route(1).length());
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(region.equals("mainland") ? LogBaiduMapActivity.class.getName() : LogMapActivity.class.getName(),
                    intent.getComponent().getClassName());
            // The map screen is built from whichever class the intent names, so the same code
            // covers both regions.
            Activity map = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(text(map, R.id.textViewInfo).startsWith("0.22 km at "));
            View view = map.findViewById(R.id.mapview);
            // Both map types are expected to carry two overlays.
            assertEquals(2, view instanceof com.google.android.maps.MapView
                    ? ((com.google.android.maps.MapView) view).getOverlays().size()
                    : ((com.baidu.mapapi.map.MapView) view).getOverlays().size());
            // the route is taller than wide: its blue line runs from the top to the bottom edge
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            // -1 marks that no blue pixel has been found yet; top keeps the first row with one,
            // bottom the last.
            int top = -1, bottom = -1;
            for (int y = 0; y < bitmap.getHeight(); y++)
                for (int x = 0; x < bitmap.getWidth(); x++)
                    if (bitmap.getPixel(x, y) == 0xff0000ff) {
                        top = top < 0 ? y : top;
                        bottom = y;
                    }
            // Fitting a taller-than-wide route to the view leaves at most 5 rows above and below
            // the line: for a view 400 pixels high, top must be 0 to 5 and bottom at least 394.
            assertTrue(region + " " + top, top >= 0 && top <= 5);
            assertTrue(region + " " + bottom, bottom >= bitmap.getHeight() - 6);
        }
    }

    @Test
    public void longPressExportsTheRouteAsKmlToShareOrShowsTheFailure() throws Exception {
        runWithRoute();
        LogDetailsActivity log = logOf(1);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // With storage unmounted the long press is still handled, but the export ends in the
        // failure toast.
        assertTrue(log.findViewById(R.id.buttonLogMap).performLongClick());
        assertEquals(app.getString(R.string.toast_kml_export_failure), ShadowToast.getTextOfLatestToast());

        File downloads = downloads();
        assertTrue(log.findViewById(R.id.buttonLogMap).performLongClick());
        // The export also copies the route file itself to Download, unchanged.
        assertTrue(Arrays.equals(Files.readAllBytes(route(1).toPath()),
                Files.readAllBytes(new File(downloads, route(1).getName()).toPath())));
        File kml = new File(downloads, "route_001_beginner.kml");
        StringBuilder coordinates = new StringBuilder();
        // KML writes longitude before latitude, so the expected text is "11.0,48.0 11.0,48.001
        // 11.0002,48.0015 11.0005,48.003 11.0005,48.004 " with all five fixes, the paused one
        // included.
        for (double[] point : POINTS)
            coordinates.append(point[1]).append(',').append(point[0]).append(' ');
        assertTrue(new String(Files.readAllBytes(kml.toPath())).contains("<coordinates>" + coordinates + "</coordinates>"));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // The share goes through a chooser whose wrapped intent carries the KML type and the file.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/vnd.google-earth.kml+xml", send.getType());
        assertEquals("file://" + kml.getPath(), send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    /**
     * A bare location with no time, enough for RouteData's distances and lines.
     */
    static Location at(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Test
    public void breaksSplitTheRouteAndTheDistanceSumsTheStepsWithin() {
        RouteData route = C25kAndroidApplication.getInstance().getTrainingPlan().getWorkout(3).routeData;
        // a to b and d to e are the only steps inside unbroken stretches, so they alone make the
        // distance.
        Location a = at(48.0, 11.0), b = at(48.001, 11.001), d = at(48.01, 11.0), e = at(48.012, 11.0);
        File blocked = route(3);
        assertTrue(blocked.mkdir()); // a file that can't be opened loses the fix, not the app
        route.addLocation(a, 0);
        assertTrue(blocked.delete());
        // This fix is recorded since the blocking directory is gone; the one before was lost.
        route.addLocation(a, 0);
        route.addLocation(b, 1);
        // Fixes marked -1 are breaks: they end the stretch a, b.
        route.addLocation(at(48.002, 11.0), -1);
        route.addLocation(at(48.003, 11.0), -1);
        route.addLocation(at(48.004, 11.0), 2); // alone between breaks: no line, no distance
        route.addLocation(at(48.005, 11.0), -1);
        route.addLocation(d, 2);
        // e is added twice; the zero step adds no distance and the second line still holds only
        // two points.
        route.addLocation(e, 3);
        route.addLocation(e, 3);
        float[] ab = new float[1], de = new float[1];
        Location.distanceBetween(48.0, 11.0, 48.001, 11.001, ab);
        Location.distanceBetween(48.01, 11.0, 48.012, 11.0, de);
        // The expected distance is the sum of the two steps, as computed by
        // Location.distanceBetween.
        assertEquals((double) ab[0] + de[0], route.computeDistance(), 1e-9);
        List<List<GeoPoint>> lines = route.loadRoutes();
        assertEquals(2, lines.size());
        // The second point of the first line is b, at 48001000 in microdegrees.
        assertEquals(48001000, lines.get(0).get(1).getLatitudeE6());
        assertEquals(2, lines.get(1).size());
        // The Baidu lines split the same way, into two.
        assertEquals(2, route.loadBaiduRoutes().size());
        assertEquals(0, route.workout.getAverageSpeed(1), 0); // not run: no time, no speed
    }
}
