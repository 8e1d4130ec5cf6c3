/*
 * Opens PersonInfoActivity from the settings screen with a boolean settings extra set to true,
 * then closes the settings screen.
 */
package com.pelvivio.aps.pbk.activities;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;

final class PersonInfoClickListener
    implements android.preference.Preference.OnPreferenceClickListener
{

    PersonInfoClickListener(SettingsActivity settingsactivity)
    {
        settingsActivity = settingsactivity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        Bundle bundle = new Bundle();
        bundle.putBoolean("settings", true);
        Intent intent = (new Intent()).setClass(settingsActivity, PersonInfoActivity.class);
        intent.putExtras(bundle);
        settingsActivity.startActivity(intent);
        // Settings is finished rather than left under the new screen, so it is no longer on the
        // back stack.
        settingsActivity.finish();
        // Returning true reports the click as handled.
        return true;
    }

    final SettingsActivity settingsActivity;
}
