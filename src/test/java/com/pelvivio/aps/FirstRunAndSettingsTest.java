/*
 * Robolectric tests that drive the app's screens the way a user would. They cover the EULA,
 * personal info, main tabs, plan switching and unlock links, trainer choice, clear and reset,
 * about and legal, feedback, fallbacks for unknown ids, and distance units. The helpers build
 * activities, click preference rows as a tap would, confirm the latest dialog, run the main
 * looper, and pop the next started intent. The tests share state only through preference files and
 * the files directory, and each one begins from a fresh application.
 */
package com.pelvivio.aps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvivio.aps.app.C25kAndroidApplication;
import com.pelvivio.aps.app.DistanceUnit;
import com.pelvivio.aps.app.R;
import com.pelvivio.aps.pbk.activities.AboutActivity;
import com.pelvivio.aps.pbk.activities.EULAActivity;
import com.pelvivio.aps.pbk.activities.MainActivity;
import com.pelvivio.aps.pbk.activities.PersonInfoActivity;
import com.pelvivio.aps.pbk.activities.SelectTrainerActivity;
import com.pelvivio.aps.pbk.activities.SettingsActivity;
import com.pelvivio.aps.pbk.activities.TabSelectTrainingPlan;
import com.pelvivio.aps.pbk.activities.TrainingPlanDetails;
import com.pelvivio.aps.pbk.activities.TrainingPlanUnlocked;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FirstRunAndSettingsTest {
    /**
     * Built per test instance; prefs is the default preferences file, separate from named files
     * such as login_pref.
     */
    final Context app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Test
    public void eulaBackLeavesAndOkStoresAcceptanceAndOpensMain() {
        EULAActivity back = Robolectric.buildActivity(EULAActivity.class).setup().get();
        // Back on the EULA finishes the screen without storing acceptance.
        back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(back.isFinishing());
        assertFalse(app.getSharedPreferences("login_pref", 0).getBoolean("eula", false));

        EULAActivity eula = Robolectric.buildActivity(EULAActivity.class).setup().get();
        assertEquals("file:///android_asset/legal.html",
                shadowOf((WebView) eula.findViewById(R.id.eula_content)).getLastLoadedUrl());
        // OK stores the flag, opens main and finishes the EULA screen.
        eula.findViewById(R.id.eula_btn_ok).performClick();
        assertTrue(app.getSharedPreferences("login_pref", 0).getBoolean("eula", false));
        assertNext(eula, MainActivity.class);
        assertTrue(eula.isFinishing());
    }

    @Test
    public void mainAsksForPersonalInfoWhichIsStoredThenOpensMain() {
        // Without set_personlinfo, main finishes at once and sends the user to the personal info
        // form.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        Intent next = assertNext(main, PersonInfoActivity.class);

        // Built from main's own intent, so the form sees the extras main gave it.
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class, next).setup().get();
        ((Spinner) info.findViewById(R.id.pinfo_height_spinner)).setSelection(80);
        // The later click wins, and the stored sex flag below then reads false.
        info.findViewById(R.id.pinfo_female_rb).performClick();
        info.findViewById(R.id.pinfo_other_rb).performClick();
        // Lets the selection callbacks queued by the spinner and radio buttons run before OK reads
        // the form.
        idle();
        info.findViewById(R.id.pinfo_btn_ok).performClick();
        SharedPreferences p = app.getSharedPreferences("personal_info_pref", 0);
        // 180 comes from spinner position 80 set above; the weight, never touched, is stored as
        // 60.
        assertEquals(180, p.getInt("personal_height", 0));
        assertEquals(60, p.getInt("personal_weight", 0));
        assertFalse(p.getBoolean("personal_sex", true));
        assertTrue(p.getBoolean("set_personlinfo", false));
        assertEquals("international", prefs.getString("settings_regions", null));
        assertNext(info, MainActivity.class);
        // With the flag now set, a new main stays open.
        assertFalse(Robolectric.buildActivity(MainActivity.class).setup().get().isFinishing());
    }

    @Test
    public void personalInfoOpenedFromSettingsReturnsThere() {
        SettingsActivity settings = settings();
        // Leaving settings for the form finishes settings.
        click(settings, "settings_personal_info");
        assertTrue(settings.isFinishing());
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class,
                assertNext(settings, PersonInfoActivity.class)).setup().get();
        idle();
        // OK with the form untouched stores its starting height of 170 and, since the form was
        // opened from settings, returns there instead of to main.
        info.findViewById(R.id.pinfo_btn_ok).performClick();
        assertEquals(170, app.getSharedPreferences("personal_info_pref", 0).getInt("personal_height", 0));
        assertNext(info, SettingsActivity.class);
    }

    @Test
    public void selectTabPicksTheTabAndSettingsTabReturnsToTheLastOne() {
        // The SELECT_TAB extra picks the starting tab.
        MainActivity main = main(2);
        assertEquals(2, main.getTabHost().getCurrentTab());
        main.getTabHost().setCurrentTab(1);
        // Picking the settings tab launches SettingsActivity and puts the tab host back on tab 1,
        // the tab shown before.
        main.getTabHost().setCurrentTabByTag("tabSettings");
        assertNext(main, SettingsActivity.class);
        assertEquals(1, main.getTabHost().getCurrentTab());
    }

    @Test
    public void switchingPlanThroughDetailsReloadsPlanAndShowsWorkoutTab() {
        MainActivity main = main(2);
        TabSelectTrainingPlan tab = plansTab(main);
        // Row 1 of the plan list is the advanced plan, whose id travels in the request extra.
        plans(tab).performItemClick(null, 1, 1);
        Intent request = assertNext(tab, TrainingPlanDetails.class);
        assertEquals("advanced", request.getStringExtra("EXTRA_TRAINING_PLAN_ID"));

        TrainingPlanDetails details = Robolectric.buildActivity(TrainingPlanDetails.class, request).setup().get();
        assertEquals("Advanced 10K", text(details, R.id.textViewTitle));
        // OK stores the plan id, reloads the application's plan, and finishes with RESULT_OK.
        details.findViewById(R.id.buttonOk).performClick();
        assertEquals("advanced", prefs.getString("settings_training_plan", null));
        assertEquals("advanced", C25kAndroidApplication.getInstance().getTrainingPlan().planId);
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        assertTrue(details.isFinishing());

        // Delivers the result to the tab as if details had returned. The request passed must be
        // the same intent the tab started so that the result is matched to it.
        shadowOf(tab).receiveResult(request, Activity.RESULT_OK, null);
        // On that result main switches to tab 0, and row 1 of the list gets its check mark.
        assertEquals(0, main.getTabHost().getCurrentTab());
        View row = plans(tab).getAdapter().getView(1, null, plans(tab));
        assertEquals(View.VISIBLE, row.findViewById(R.id.textCheckMark).getVisibility());
    }

    @Test
    public void unlockLinkStoresItsKeyAndTheGatedPlanAppears() {
        ListView plans = plans(plansTab(main(2)));
        // Two plans show while no unlock key is set.
        assertEquals(2, plans.getCount());
        ActivityController<TrainingPlanUnlocked> link = unlock("xiantelecomevent");
        assertTrue(prefs.getBoolean("xian_telecom_2013", false));
        assertEquals(app.getString(R.string.training_plan_unlocked_xiantelecomevent), text(link.get(), R.id.unlock_msg));
        // The list read before the unlock grows from 2 to 3, so the open tab follows the stored
        // key; the second unlock adds row 3.
        assertEquals(3, plans.getCount());
        assertEquals("Telecom Event", title(plans, 2));
        ActivityController<TrainingPlanUnlocked> park = unlock("xiansoftwareparkevent");
        assertTrue(prefs.getBoolean("xian_software_park_2013", false));
        assertEquals(app.getString(R.string.training_plan_unlocked_xiansoftwareparkevent), text(park.get(), R.id.unlock_msg));
        assertEquals(4, plans.getCount());
        assertEquals("Software Park Event", title(plans, 3));

        link.get().findViewById(R.id.buttonOk).performClick();
        link.pause();
        // OK on the first unlock screen leads back to main with tab 2 selected.
        assertEquals(2, assertNext(link.get(), MainActivity.class).getIntExtra("SELECT_TAB", 0));
    }

    @Test
    public void choosingATrainerReturnsItsIdAndSettingsStoresIt() {
        SettingsActivity settings = settings();
        click(settings, "settings_trainer");
        ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        // The trainer picker is started for a result with request code 123.
        assertEquals(123, started.requestCode);
        Intent request = started.intent;

        SelectTrainerActivity select = Robolectric.buildActivity(SelectTrainerActivity.class, request).setup().get();
        ListView list = select.findViewById(R.id.listViewSelectTrainer);
        assertEquals(2, list.getCount());
        // Row 1 of the two trainers is leo; picking it finishes the picker with that id in its
        // result.
        list.performItemClick(null, 1, 1);
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        Intent result = shadowOf(select).getResultIntent();
        assertEquals("leo", result.getStringExtra("EXTRA_RESULT_TRAINER_ID"));

        // Settings stores the returned id, reloads the application's trainer, and shows the
        // trainer's name as the summary.
        shadowOf(settings).receiveResult(request, Activity.RESULT_OK, result);
        assertEquals("leo", prefs.getString("settings_trainer", null));
        assertEquals("leo", C25kAndroidApplication.getInstance().getTrainer().trainerId);
        assertEquals("Leo", settings.findPreference("settings_trainer").getSummary());
    }

    @Test
    public void clearDeletesLogsAndRoutesAndResetRestoresDefaults() throws Exception {
        File dir = app.getFilesDir();
        // Two app data files that clear should remove, and one unrelated file.
        for (String name : new String[] { "route_000_beginner.dat", "workout_000_beginner.json", "keep.txt" })
            new File(dir, name).createNewFile();
        prefs.edit().putString("settings_training_plan", "advanced").putBoolean("xian_telecom_2013", true).commit();
        app.getSharedPreferences("weibo_verifier", 0).edit().putBoolean("bindsina", true)
                .putString("token", "t").putString("expires_in", "3600").putString("name", "old").commit();
        app.getSharedPreferences("personal_info_pref", 0).edit().putBoolean("set_personlinfo", true).commit();
        SettingsActivity settings = settings();

        click(settings, "settings_clear");
        confirm(R.string.dialog_clear_title);
        // Clear deleted the route and workout files and kept keep.txt, so the list has exactly one
        // entry.
        assertArrayEquals(new String[] { "keep.txt" }, dir.list());
        assertEquals(app.getString(R.string.toast_clear_done), ShadowToast.getTextOfLatestToast());

        click(settings, "settings_reset");
        confirm(R.string.dialog_reset_title);
        // Reset removes every file, keep.txt included.
        assertEquals(0, dir.list().length);
        assertEquals("beginner", prefs.getString("settings_training_plan", null));
        assertEquals("mia", prefs.getString("settings_trainer", null));
        // Reset also drops unlock keys, blanks the stored weibo fields, unsets set_personlinfo,
        // and then restarts settings.
        assertFalse(prefs.contains("xian_telecom_2013"));
        SharedPreferences weibo = app.getSharedPreferences("weibo_verifier", 0);
        assertFalse(weibo.getBoolean("bindsina", true));
        assertEquals("", weibo.getString("expires_in", null));
        assertEquals("", weibo.getString("name", null));
        assertFalse(app.getSharedPreferences("personal_info_pref", 0).getBoolean("set_personlinfo", true));
        assertEquals(app.getString(R.string.toast_reset_done), ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
        assertNext(settings, SettingsActivity.class);
    }

    @Test
    public void aboutAndLegalLoadTheirAsset() {
        SettingsActivity settings = settings();
        for (String page : new String[] { "about", "legal" }) {
            click(settings, "settings_" + page);
            // Both rows open AboutActivity; the intent it receives decides which asset is loaded.
            Intent next = assertNext(settings, AboutActivity.class);
            AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
            assertEquals("file:///android_asset/" + page + ".html",
                    shadowOf((WebView) about.findViewById(R.id.htmlView)).getLastLoadedUrl());
        }
    }

    @Test
    public void feedbackShowsNoMailDialogOrOpensAChooser() throws Exception {
        SettingsActivity settings = settings();
        click(settings, "settings_feedback");
        // With no app able to send mail, a dialog appears and nothing is started.
        assertEquals(app.getString(R.string.no_email_client_found_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertNull(shadowOf(settings).getNextStartedActivity());

        ComponentName mail = new ComponentName("org.example.mail", "org.example.mail.Compose");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        // Activities receive implicit intents only when they declare the default category, so the
        // filter needs it to match.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("plain/text");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, filter);
        click(settings, "settings_feedback");
        // Once a mail app exists, the send intent is wrapped in a chooser.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("plain/text", send.getType());
        assertEquals("support@mail.example", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    // Rules the jobs rest on.

    @Test
    public void lockedPlansFilteredAndUnknownUnlockHostFails() {
        TrainingPlanUnlocked failed = unlock("nosuchevent").get();
        // An unknown host shows the failure title and message and stores no key.
        assertEquals(app.getString(R.string.training_plan_unlocked_failed_title), text(failed, R.id.textView1));
        assertEquals(app.getString(R.string.training_plan_invalid_unlock_url), text(failed, R.id.unlock_msg));
        assertFalse(prefs.contains("xian_telecom_2013"));
        // A key stored as false keeps the plan hidden, so only a true value unlocks it, not the
        // key merely being present.
        prefs.edit().putBoolean("xian_telecom_2013", false).commit();
        assertEquals(2, plans(plansTab(main(2))).getCount());
    }

    @Test
    public void unknownPlanAndTrainerFallBackToTheDefaults() {
        prefs.edit().putString("settings_trainer", "nosuchtrainer").commit();
        // An unknown stored id falls back to the default trainer, and likewise for the plan; the
        // summaries show the defaults' names.
        assertEquals("mia", C25kAndroidApplication.getInstance().getTrainer().trainerId);
        prefs.edit().putString("settings_training_plan", "nosuchplan").commit();
        assertEquals("beginner", C25kAndroidApplication.getInstance().getTrainingPlan().planId);
        SettingsActivity settings = settings();
        assertEquals("Mia", settings.findPreference("settings_trainer").getSummary());
        assertEquals("Beginner 5K", settings.findPreference("settings_training_plan").getSummary());
    }

    @Test
    public void distanceUnitChoice() {
        String[] values = { "imperial", "metric", "auto" };
        // "auto" comes out metric in this test environment. Each value is checked by identity,
        // since the units are enum constants.
        DistanceUnit[] units = { DistanceUnit.imperial, DistanceUnit.metric, DistanceUnit.metric };
        for (int i = 0; i < values.length; i++) {
            prefs.edit().putString("settings_distance_unit", values[i]).commit();
            assertSame(values[i], units[i], DistanceUnit.fromPreferences(app));
        }
        prefs.edit().putString("settings_distance_unit", "auto").commit();
        // Each settings() call builds a new activity, so the summary is worked out again from the
        // stored value.
        assertEquals("Automatic (Kilometres)", settings().findPreference("settings_distance_unit").getSummary());
        prefs.edit().putString("settings_distance_unit", "imperial").commit();
        assertEquals("Miles", settings().findPreference("settings_distance_unit").getSummary());
    }

    // Helpers.

    MainActivity main(int tab) {
        // Setting the flag keeps main from sending the user to the personal info form.
        app.getSharedPreferences("personal_info_pref", 0).edit().putBoolean("set_personlinfo", true).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("SELECT_TAB", tab)).setup().get();
        idle();
        return main;
    }

    /** The Plans tab with Main as its parent, as Main's tab host embeds it. */
    static TabSelectTrainingPlan plansTab(MainActivity main) {
        ActivityController<TabSelectTrainingPlan> tab = Robolectric.buildActivity(TabSelectTrainingPlan.class);
        // The parent must be set before setup so that the tab's creation already sees main as its
        // parent.
        shadowOf(tab.get()).setParent(main);
        return tab.setup().get();
    }

    static ListView plans(Activity tab) {
        // Runs queued adapter updates so that the list's count is current.
        idle();
        return tab.findViewById(R.id.listViewTrainingPlans);
    }

    static String title(ListView plans, int position) {
        // A null convertView makes the adapter build a fresh row to read the title from.
        return ((TextView) plans.getAdapter().getView(position, null, plans).findViewById(R.id.text1)).getText().toString();
    }

    ActivityController<TrainingPlanUnlocked> unlock(String host) {
        // A view link made of the app's scheme and the given host, the same form a tapped link
        // would have.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getString(R.string.pbk_scheme) + "://" + host));
        ActivityController<TrainingPlanUnlocked> unlocked = Robolectric.buildActivity(TrainingPlanUnlocked.class, link).setup();
        idle();
        return unlocked;
    }

    static SettingsActivity settings() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /** Clicks the preference's row in the settings list, as a tap does. */
    static void click(PreferenceActivity activity, String key) {
        ListView list = activity.getListView();
        // Finds the row by comparing identity with the preference object and clicks it. A missing
        // key clicks nothing, and the looper is still run.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) == activity.findPreference(key))
                list.performItemClick(null, i, i);
        idle();
    }

    static void confirm(int title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The title is checked first, so the wrong dialog fails the test before its positive
        // button is clicked.
        assertEquals(RuntimeEnvironment.getApplication().getString(title), shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static Intent assertNext(Activity from, Class<?> type) {
        // Removes the intent from the queue, so each call sees the next start; the assertion fails
        // if nothing was started.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void idle() {
        // Runs the tasks now due on the main looper; a test calls this after actions whose effects
        // are posted there.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
