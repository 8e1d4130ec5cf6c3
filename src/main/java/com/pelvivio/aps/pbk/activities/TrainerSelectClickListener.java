/*
 * Handles a preference click by starting SelectTrainerActivity for a result under request code
 * 123, so the choice returns to SettingsActivity's result callback.
 */
package com.pelvivio.aps.pbk.activities;

import android.content.Intent;
import android.preference.Preference;

final class TrainerSelectClickListener implements Preference.OnPreferenceClickListener {

  final SettingsActivity activity;

  TrainerSelectClickListener(SettingsActivity activity) {
    this.activity = activity;
  }

  public final boolean onPreferenceClick(Preference preference) {
    // fire a page to set this value
    Intent intent = new Intent().setClass(activity, SelectTrainerActivity.class);
    activity.startActivityForResult(intent, 123);

    // Returning true marks the click as handled.
    return true;
  }

}
