package com.pelvivio.aps.pbk.activities;

/**
 * When run, calls access$2200 on the settings activity it holds.
 */
final class SettingsRefreshRunnable
    implements Runnable
{

    SettingsRefreshRunnable(SettingsActivity settingsactivity)
    {
        settingsActivity = settingsactivity;
    }

    @Override
    public final void run()
    {
        SettingsActivity.access$2200(settingsActivity);
    }

    final SettingsActivity settingsActivity;
}
