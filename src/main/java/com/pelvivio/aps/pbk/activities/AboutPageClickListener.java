/*
 * Opens AboutActivity on the about page when its preference is clicked, using the settings
 * activity given at construction as the launch context.
 */
package com.pelvivio.aps.pbk.activities;

import android.content.Intent;
import android.preference.Preference;

final class AboutPageClickListener
    implements android.preference.Preference.OnPreferenceClickListener
{

    AboutPageClickListener(SettingsActivity settingsactivity)
    {
        settingsActivity = settingsactivity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        Intent intent = (new Intent()).setClass(settingsActivity, AboutActivity.class);
        // The page to show travels as a name in EXTRA_PAGE_URL.
        intent.putExtra("EXTRA_PAGE_URL", "about.html");
        settingsActivity.startActivity(intent);
        // Returning true reports the click as handled.
        return true;
    }

    final SettingsActivity settingsActivity;
}
