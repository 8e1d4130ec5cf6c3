/*
 * Resets the app to defaults in one click handler. It deletes the whole internal files directory,
 * wipes the settings screen's shared preferences and writes the default training plan and trainer,
 * and marks the weibo binding as unbound. It then restarts the settings activity without
 * animation, reapplies the volume, resets the personal-info preferences and shows a toast. The
 * default-preference editor is opened before the weibo step but committed only after the plan and
 * trainer defaults are added, so the clear and the defaults land in a single commit.
 */
package com.pelvivio.aps.pbk.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.widget.Toast;

import com.pelvivio.aps.app.C25kAndroidApplication;
import com.pelvivio.aps.app.R;
import com.weibo.net.Weibo;

import java.io.File;

final class ResetSettingsListener implements DialogInterface.OnClickListener {
  
  final SettingsActivity activity;

  ResetSettingsListener(SettingsActivity activity) {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int id) {
    File dir = activity.getApplicationContext().getFilesDir();
    // No name filter here, unlike the cache clear, so every entry is tried; File.delete fails on a
    // non-empty subdirectory, and that failure is only logged.
    File[] configFiles = dir.listFiles();    
    if (configFiles != null) {
      for (File configFile : configFiles) {
        boolean deleted = configFile.delete();
        if (deleted) {
          String message = "Deleted file " + configFile.getAbsolutePath();
        } else {
          Log.e("SettingsActivity", "Cannot deleted file " + configFile.getAbsolutePath());
        }
      }
    }

    PreferenceScreen screen = activity.getPreferenceScreen();
    SharedPreferences sharedPreferences = screen.getSharedPreferences();
    SharedPreferences.Editor ed = sharedPreferences.edit();
    // The clear is not applied yet; on commit an editor applies clear() before its puts, so the
    // plan and trainer defaults written below survive it.
    ed.clear();
    
    //unbind sina weibo
    SharedPreferences weiboPrefs = activity
            .getSharedPreferences(
                    "weibo_verifier",
                    Activity.MODE_PRIVATE);
    // The weibo binding lives in its own preference file, so the clear above does not touch it; it
    // is reset by hand to unbound with empty token, expiry and name.
    SharedPreferences.Editor weiboEditor = weiboPrefs.edit();
    weiboEditor.putBoolean("bindsina", false);
    weiboEditor.putString("token", "");
    weiboEditor.putString("expires_in", "");
    weiboEditor.putString("name", "");
    weiboEditor.commit();
    Weibo.getInstance();
    
    //reset plan and trainer
    ed.putString("settings_training_plan", 
            activity.getResources().getString(R.string.default_training_plan_id));
    ed.putString("settings_trainer", 
            activity.getResources().getString(R.string.default_trainer_id));
    // commit writes synchronously, so the defaults are stored before the settings screen is
    // restarted below.
    ed.commit();

    // restart the settings screen without animation
    Intent intent = activity.getIntent();
    // The activity finishes and then restarts with its own intent so the screen rereads the reset
    // preferences; the flag and the zero transitions suppress both animations.
    activity.finish();
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    activity.overridePendingTransition(0, 0);
    activity.startActivity(intent);
    ((C25kAndroidApplication)activity.getApplication()).applyVolume();
    //clear personal inf
    SharedPreferences personalInfoPrefs = activity.getSharedPreferences(
    		"personal_info_pref", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = personalInfoPrefs.edit();
    // Personal info is reset to height 170, weight 60 and sex true, and set_personlinfo false
    // marks it as not entered by the user.
    editor.putInt("personal_height", 170);
    editor.putInt("personal_weight", 60);
    editor.putBoolean("personal_sex", true);
    editor.putBoolean("set_personlinfo", false);
    editor.commit();
    Toast.makeText(activity, 
            activity.getResources().getString(R.string.toast_reset_done), 
            Toast.LENGTH_SHORT).show();
  }
}
