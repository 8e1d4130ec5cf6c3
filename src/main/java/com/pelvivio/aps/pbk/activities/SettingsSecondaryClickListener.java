/*
 * Shows the settings activity's reset dialog when the preference it is registered on is clicked;
 * returning true reports the click as handled.
 */
package com.pelvivio.aps.pbk.activities;

import android.preference.Preference;

final class SettingsSecondaryClickListener
    implements android.preference.Preference.OnPreferenceClickListener
{

    SettingsSecondaryClickListener(SettingsActivity settingsactivity)
    {
        settingsActivity = settingsactivity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        settingsActivity.showResetDialog();
        return true;
    }

    final SettingsActivity settingsActivity;
}
