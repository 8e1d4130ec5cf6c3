package com.pelvivio.aps.pbk.activities;

/**
 * When run, refreshes the Weibo title of the settings activity it holds.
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
        SettingsActivity.refreshWeiboTitle(settingsActivity);
    }

    final SettingsActivity settingsActivity;
}
