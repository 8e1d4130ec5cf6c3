/*
 * Shows the switch dialog with the activity's weiboBound flag as read at click time; returning
 * true reports the click as handled.
 */
package com.pelvivio.aps.pbk.activities;

import android.preference.Preference;

final class SettingsTertiaryClickListener
    implements android.preference.Preference.OnPreferenceClickListener
{

    SettingsTertiaryClickListener(SettingsActivity settingsactivity)
    {
        settingsActivity = settingsactivity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        settingsActivity.showSwitchDialog(settingsActivity.weiboBound);
        return true;
    }

    final SettingsActivity settingsActivity;
}
