/*
 * Shows the settings activity's unbind dialog when the preference it is registered on is clicked;
 * returning true reports the click as handled.
 */
package com.pelvivio.aps.pbk.activities;

import android.preference.Preference;

final class SettingsQuaternaryClickListener
    implements android.preference.Preference.OnPreferenceClickListener
{

    SettingsQuaternaryClickListener(SettingsActivity settingsactivity)
    {
        settingsActivity = settingsactivity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        settingsActivity.showUnbindDialog();
        return true;
    }

    final SettingsActivity settingsActivity;
}
