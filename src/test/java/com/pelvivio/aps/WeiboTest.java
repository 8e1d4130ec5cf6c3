/*
 * Robolectric tests of Weibo binding and sharing, driven through the settings screen, an event
 * training plan and a workout journal. Each test reads the outcome from the weibo_verifier
 * preferences (bindsina, token, expires_in, name), from toasts, and from Weibo.posted, the list of
 * texts sent for posting. Weibo.nextAnswer sets how the next sign-in ends; the answers cancel,
 * error and exception each give their own toast. bound plants a stored session, journal opens a
 * journal screen for a workout with a given status, and waitUntilFinishing polls until an activity
 * finishes.
 */
package com.pelvivio.aps;

import static com.pelvivio.aps.FirstRunAndSettingsTest.assertNext;
import static com.pelvivio.aps.FirstRunAndSettingsTest.click;
import static com.pelvivio.aps.FirstRunAndSettingsTest.confirm;
import static com.pelvivio.aps.FirstRunAndSettingsTest.idle;
import static com.pelvivio.aps.FirstRunAndSettingsTest.plans;
import static com.pelvivio.aps.FirstRunAndSettingsTest.plansTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;

import com.pelvivio.aps.app.C25kAndroidApplication;
import com.pelvivio.aps.app.R;
import com.pelvivio.aps.pbk.activities.LogDetailsActivity;
import com.pelvivio.aps.pbk.activities.MainActivity;
import com.pelvivio.aps.pbk.activities.SettingsActivity;
import com.pelvivio.aps.pbk.activities.TrainingPlanDetails;
import com.weibo.net.Weibo;

import java.io.File;
import java.io.FileWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeiboTest {
    final Context app = RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is MODE_PRIVATE; the tests read this file directly to see what binding stored or
     * cleared.
     */
    final SharedPreferences weibo = app.getSharedPreferences("weibo_verifier", 0);

    @Before
    public void freshStandIn() {
        // posted is static and would carry texts over from earlier tests, so it is cleared for
        // get(0) to mean this test's first post.
        Weibo.posted.clear();
        // With nextAnswer cleared the sign-in succeeds, which the binding tests rely on.
        Weibo.nextAnswer = null;
    }

    @Test
    public void bindFromSettingsStoresTheSessionAndShowsTheFetchedName() throws Exception {
        SettingsActivity settings = FirstRunAndSettingsTest.settings();
        // Before any binding the switch preference carries the bind title and unbind is disabled.
        assertEquals(app.getString(R.string.settings_weibo_bind), settings.findPreference("weibo_switch").getTitle());
        assertFalse(settings.findPreference("weibo_unbind").isEnabled());
        click(settings, "weibo_switch");
        assertTrue(weibo.getBoolean("bindsina", false));
        assertFalse(weibo.getString("token", "").isEmpty());
        // 604800 seconds is seven days, 7 × 86400.
        assertEquals("604800", weibo.getString("expires_in", null));
        assertTrue(settings.isFinishing());

        // Settings finishes itself after binding; the intent assertNext returns is used to build
        // the screen it started.
        SettingsActivity bound = Robolectric.buildActivity(SettingsActivity.class,
                assertNext(settings, SettingsActivity.class)).setup().get();
        String title = "";
        // The name arrives after binding, adding "(name)" to the title; polling up to 100 × 20 ms,
        // about 2 seconds, stops once the title ends with ")".
        for (int i = 0; i < 100 && !title.endsWith(")"); i++) {
            Thread.sleep(20);
            idle();
            title = bound.findPreference("weibo_manage").getTitle().toString();
        }
        // A title such as "...(runner_12)" passes; the next check ties the shown name to the one
        // stored under name.
        assertTrue(title, title.matches(".*\\(runner_\\d+\\)"));
        assertEquals(app.getString(R.string.settings_weibo_manage) + "(" + weibo.getString("name", null) + ")", title);
        assertTrue(bound.findPreference("weibo_unbind").isEnabled());
    }

    @Test
    public void unbindClearsTheSessionAndRebindReplacesIt() {
        // Planting the token "old" lets the checks tell whether it was cleared or replaced.
        bound("old");
        SettingsActivity settings = FirstRunAndSettingsTest.settings();
        click(settings, "weibo_unbind");
        confirm(R.string.dialog_unbind_sinaweibo_title);
        assertFalse(weibo.getBoolean("bindsina", true));
        // Unbinding writes empty strings rather than removing keys, which is why null defaults
        // still read "".
        assertEquals("", weibo.getString("token", null));
        assertEquals("", weibo.getString("expires_in", null));
        assertEquals("", weibo.getString("name", null));
        assertEquals(app.getString(R.string.toast_unbind_sinaweibo_done), ShadowToast.getTextOfLatestToast());
        assertNext(settings, SettingsActivity.class);

        // Unbinding finished the settings screen, so the session is planted again and a new screen
        // opened to test the switch path.
        bound("old");
        settings = FirstRunAndSettingsTest.settings();
        click(settings, "weibo_switch");
        // With a session stored, switching asks for confirmation first, unlike the first bind in
        // the test above, which stored a session straight away.
        confirm(R.string.dialog_switch_sinaweibo_title);
        assertTrue(weibo.getBoolean("bindsina", false));
        assertFalse("old".equals(weibo.getString("token", "old")));
        // The cached name is emptied on rebind, so the new account's name has to be fetched again.
        assertEquals("", weibo.getString("name", null));
        assertNext(settings, SettingsActivity.class);
    }

    @Test
    public void joiningAnEventPlanWhileUnboundAuthorizesPostsAndSwitches() throws Exception {
        // Both flags are written before MainActivity is built; with xian_telecom_2013 set,
        // position 2 in the plan list is the plan whose id the test expects to be event.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("xian_telecom_2013", true).commit();
        app.getSharedPreferences("personal_info_pref", 0).edit().putBoolean("set_personlinfo", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("SELECT_TAB", 2)).setup().get();
        Activity tab = plansTab(main);
        // Position 2 is the third plan, and the same index picks the third attend message checked
        // below.
        plans(tab).performItemClick(null, 2, 2);
        TrainingPlanDetails details = Robolectric.buildActivity(TrainingPlanDetails.class,
                assertNext(tab, TrainingPlanDetails.class)).setup().get();
        details.findViewById(R.id.buttonOk).performClick();
        // The session is stored by the time the looper is idle, while the post and the plan switch
        // only show once the screen finishes, hence the wait.
        idle();
        assertTrue(weibo.getBoolean("bindsina", false));
        waitUntilFinishing(details);
        assertEquals(app.getResources().getStringArray(R.array.training_plans_attend_message)[2], Weibo.posted.get(0));
        assertEquals("event", C25kAndroidApplication.getInstance().getTrainingPlan().planId);
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
    }

    @Test
    public void aJournalShareBindsPostsTheJournalAndCloses() throws Exception {
        // Status 3 is one the share box accepts; journal(2) in the last test is refused with a
        // dialog.
        LogDetailsActivity log = journal(3);
        CheckBox share = log.findViewById(R.id.checkBoxPostToFacebook);
        // Checking the box while unbound starts a bind; after idle the success toast shows and the
        // box stays checked.
        share.setChecked(true);
        idle();
        assertTrue(share.isChecked());
        assertEquals(app.getString(R.string.weibo_bind_success), ShadowToast.getTextOfLatestToast());
        ((EditText) log.findViewById(R.id.editTextComments)).setText("Easy run");
        log.findViewById(R.id.buttonLogUpdate).performClick();
        // A progress dialog shows while the post runs; the journal closes once it ends.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        waitUntilFinishing(log);
        // The posted text is the comment, a space, then the weibo_alias string.
        assertEquals("Easy run " + app.getString(R.string.weibo_alias), Weibo.posted.get(0));
        assertEquals(app.getString(R.string.weibo_post_success), ShadowToast.getTextOfLatestToast());
    }

    // Branches the jobs rest on.

    @Test
    public void cancelAndErrorAnswersShowTheirToastsAndLeaveItUnbound() throws Exception {
        SettingsActivity settings = FirstRunAndSettingsTest.settings();
        // Answers and expected toasts pair by index; each failing sign-in must toast and leave
        // nothing bound.
        String[] answers = { "cancel", "error", "exception" };
        String[] toasts = { "\u53D6\u6D88\u767B\u9646", "\u767B\u9646\u5931\u8D25: \u8BF7\u68C0\u67E5\u4F60\u7684\u7F51\u7EDC\u8BBE\u7F6E",
                "\u5FAE\u535A\u767B\u9646\u51FA\u9519\u4E86: sign-in refused for app key " + Weibo.h };
        for (int i = 0; i < answers.length; i++) {
            Weibo.nextAnswer = answers[i];
            click(settings, "weibo_switch");
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        // The same three answers are replayed through the journal's share box, which must uncheck
        // itself after each failure.
        LogDetailsActivity log = journal(3);
        CheckBox share = log.findViewById(R.id.checkBoxPostToFacebook);
        for (int i = 0; i < answers.length; i++) {
            Weibo.nextAnswer = answers[i];
            share.setChecked(true);
            idle();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertFalse(share.isChecked());
        }
        assertFalse(weibo.getBoolean("bindsina", false));
        // Settings stays open after every failure, unlike a successful bind, which finishes it.
        assertFalse(settings.isFinishing());
    }

    @Test
    public void aFailedPostShowsTheFailureToastAndAnIncompleteWorkoutCannotBeShared() throws Exception {
        // With an empty token the session counts as bound, yet the post fails, nothing reaches
        // Weibo.posted, and the journal still closes.
        bound("");
        LogDetailsActivity log = journal(3);
        ((CheckBox) log.findViewById(R.id.checkBoxPostToFacebook)).setChecked(true);
        log.findViewById(R.id.buttonLogUpdate).performClick();
        waitUntilFinishing(log);
        assertEquals(app.getString(R.string.weibo_post_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(Weibo.posted.isEmpty());

        // With status 2 the share box opens a dialog titled as incomplete and stays unchecked.
        log = journal(2);
        CheckBox share = log.findViewById(R.id.checkBoxPostToFacebook);
        share.setChecked(true);
        assertEquals(app.getString(R.string.dialog_connect_incomplete_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertFalse(share.isChecked());
    }

    /** A stored session with a cached name, as a bind leaves it. */
    void bound(String token) {
        // commit rather than apply, so the file holds the session before any screen reads it.
        weibo.edit().putBoolean("bindsina", true).putString("token", token).putString("expires_in", "1")
                .putString("name", "runner_1").commit();
    }

    /** The journal of beginner workout 1 with the given status, opened as the log list opens it. */
    LogDetailsActivity journal(int status) throws Exception {
        // The 001 in the file name matches EXTRA_WORKOUT_INDEX 1 below; reloadTrainingPlan runs
        // after the write so the screen sees the new status.
        try (FileWriter w = new FileWriter(new File(app.getFilesDir(), "workout_001_beginner.json"))) {
            w.write("{\"Status\":" + status + "}");
        }
        C25kAndroidApplication.getInstance().reloadTrainingPlan();
        return Robolectric.buildActivity(LogDetailsActivity.class,
                new Intent(app, LogDetailsActivity.class).putExtra("EXTRA_WORKOUT_INDEX", 1)).setup().get();
    }

    static void waitUntilFinishing(Activity activity) throws InterruptedException {
        // Polls up to 100 × 20 ms, about 2 seconds, idling the main looper each time, then fails
        // if the activity still is not finishing.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(activity.isFinishing());
    }
}
