/*
 * Opens AboutActivity on the legal page when its preference is clicked, using the settings
 * activity given at construction as the launch context.
 */
package com.pelvivio.aps.pbk.activities;

import android.content.Intent;
import android.preference.Preference;

final class LegalPageClickListener
    implements android.preference.Preference.OnPreferenceClickListener
{

    LegalPageClickListener(SettingsActivity settingsactivity)
    {
        settingsActivity = settingsactivity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        Intent intent = (new Intent()).setClass(settingsActivity, AboutActivity.class);
        // Only this page name differs from the about listener.
        intent.putExtra("EXTRA_PAGE_URL", "legal.html");
        settingsActivity.startActivity(intent);
        // Returning true reports the click as handled.
        return true;
    }

    final SettingsActivity settingsActivity;
}
