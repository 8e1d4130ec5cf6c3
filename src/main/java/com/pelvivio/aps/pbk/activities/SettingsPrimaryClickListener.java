/*
 * Shows the settings activity's clear dialog when the preference it is registered on is clicked;
 * returning true reports the click as handled.
 */
package com.pelvivio.aps.pbk.activities;

import android.preference.Preference;

final class SettingsPrimaryClickListener
    implements android.preference.Preference.OnPreferenceClickListener
{

    SettingsPrimaryClickListener(SettingsActivity settingsactivity)
    {
        settingsActivity = settingsactivity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        settingsActivity.showClearDialog();
        return true;
    }

    final SettingsActivity settingsActivity;
}
