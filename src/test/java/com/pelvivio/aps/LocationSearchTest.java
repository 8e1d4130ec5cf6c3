/*
 * Tests the location search screen through the app's real HTTP code against a local Python
 * geocoder on port 80. The geocoder starts once per class and is polled until it accepts
 * connections. Replies arrive off the main thread, so the tests wait on the result list's row
 * count, sleeping and running the main looper in turns. One test restarts the process after
 * killing it.
 */
package com.pelvivio.aps;

import static com.pelvivio.aps.FirstRunAndSettingsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelvivio.aps.app.R;
import com.pelvivio.aps.pbk.activities.SearchGeoLocationActivity;
import com.pelvivio.aps.pbk.activities.SettingsActivity;
import com.pelvivio.aps.pbk.training.GeocodeResult;

import java.net.Socket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Location search through the real HTTP stack against the geocoder stand-in
 * (stubs/geocoder/geocoder.py on 127.0.0.1:80; the surefire hosts file maps the code's host there).
 */
@RunWith(RobolectricTestRunner.class)
public class LocationSearchTest {
    /**
     * Static so the class setup, the teardown, and the restart inside a test all share one
     * process.
     */
    static Process geocoder;

    @BeforeClass
    public static void startGeocoder() throws Exception {
        // The relative script path assumes the project root as working directory; inheritIO puts
        // the server's output in the test log.
        geocoder = new ProcessBuilder("python3", "stubs/geocoder/geocoder.py").inheritIO().start();
        for (int i = 0; ; i++) {
            // A successful connect proves the server is listening; try-with-resources closes the
            // probe socket at once.
            try (Socket s = new Socket("127.0.0.1", 80)) {
                return;
            } catch (Exception e) {
                // After 101 attempts, 50 ms apart (about 5 s), the last connect error is rethrown.
                if (i == 100)
                    throw e;
                Thread.sleep(50);
            }
        }
    }

    @AfterClass
    public static void stopGeocoder() {
        geocoder.destroy();
    }

    @Test
    public void searchFromSettingsListsPlacesAndPickingOneStoresIt() throws Exception {
        // Location off: no fix and no fallback message clears the list meanwhile.
        shadowOf(locationManager()).setLocationEnabled(false);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        ListView prefs = settings.getListView();
        ListAdapter prefItems = prefs.getAdapter();
        for (int i = 0; i < prefItems.getCount(); i++)
            if (prefItems.getItem(i) == settings.findPreference("settings_location"))
                prefs.performItemClick(null, i, i);
        SearchGeoLocationActivity search = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        search(search, "Park CA");
        // Three rows: the Results header and two matches.
        ListAdapter rows = waitForRows(search, 3);
        assertEquals("Golden Gate Park, San Francisco, CA, USA", ((GeocodeResult) rows.getItem(1)).getAddress());
        assertEquals("Balboa Park, San Diego, CA, USA", ((GeocodeResult) rows.getItem(2)).getAddress());

        ((ListView) search.findViewById(R.id.locationSearchResultList)).performItemClick(null, 2, 2);
        // Picking row 2 stores its address and returns the place in the result intent.
        assertEquals("Balboa Park, San Diego, CA, USA", prefs().getString("key_location_name", null));
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        GeocodeResult picked = (GeocodeResult) shadowOf(search).getResultIntent().getSerializableExtra("selected_geo_location");
        // The latitude must match to within 1e-9.
        assertEquals(32.7341, picked.getLatitude(), 1e-9);
    }

    @Test
    public void savedPlaceAndCurrentFixAreShownAndBackClearsTheSavedPlace() throws Exception {
        prefs().edit().putString("key_location_name", "Hyde Park, London, UK").commit();
        SearchGeoLocationActivity search = open(null);
        // rows: Results header, Previous header, the saved place
        assertEquals("Hyde Park, London, UK", ((GeocodeResult) waitForRows(search, 3).getItem(2)).getAddress());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.77);
        fix.setLongitude(-122.45);
        shadowOf(locationManager()).simulateLocation(fix);
        // The fix adds a fourth row at index 1, named from the reply.
        assertEquals("Current: San Francisco, CA, US", ((GeocodeResult) waitForRows(search, 4).getItem(1)).getAddress());

        // Back clears the saved name to an empty string and cancels.
        search.onBackPressed();
        assertEquals("", prefs().getString("key_location_name", null));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(search).getResultCode());
    }

    @Test
    public void noMatchToastsBlankInputSendsNothingAFailedReplyEmptiesTheListAndOfflineToasts() throws Exception {
        shadowOf(locationManager()).setLocationEnabled(false);
        SearchGeoLocationActivity search = open(null);
        // A blank query sends no request.
        search(search, "   ");
        EditText text = (EditText) search.findViewById(R.id.locationSearchTxt);
        text.setText("Atlantis");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waits up to about 5 s for the first toast, then 300 ms more so that a second toast would
        // have time to show.
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() == 0; i++) {
            Thread.sleep(50);
            idle();
        }
        Thread.sleep(300);
        idle();
        // one toast: the blank input sent nothing (the stand-in answers a blank address with no match)
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(search.getString(R.string.no_location_search_result), ShadowToast.getTextOfLatestToast());
        waitForRows(search, 1); // the Results header alone

        search(search, "Hyde Park");
        waitForRows(search, 2);
        // With the server stopped, the request fails and the list drops back to its header.
        geocoder.destroy(); // the refused request's reply, "Error - ...", holds no results
        geocoder.waitFor();
        try {
            search(search, "Hyde Park");
            waitForRows(search, 1);
        } finally {
            // In finally so the later tests still have a server if an assertion here fails.
            startGeocoder();
        }

        shadowOf((ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        search(search, "Hyde Park");
        // With no active network the toast is shown before any request is made, so no waiting is
        // needed.
        assertEquals(search.getString(R.string.dialog_post_connection_error_label), ShadowToast.getTextOfLatestToast());
    }

    static SearchGeoLocationActivity open(Intent intent) {
        SearchGeoLocationActivity activity = Robolectric.buildActivity(SearchGeoLocationActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static void search(SearchGeoLocationActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.locationSearchTxt)).setText(text);
        activity.findViewById(R.id.locationSearchBtn).performClick();
    }

    static ListAdapter waitForRows(SearchGeoLocationActivity activity, int count) throws InterruptedException {
        // the list's own count, which follows the adapter only when it is told of a change
        ListView list = (ListView) activity.findViewById(R.id.locationSearchResultList);
        // Polls for up to about 5 s until the count matches; the assertion then reports a
        // mismatch.
        for (int i = 0; i < 100 && list.getCount() != count; i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals(count, list.getCount());
        return list.getAdapter();
    }

    static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    static SharedPreferences prefs() {
        // The default preferences file, where the screen keeps the saved place name.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }
}
