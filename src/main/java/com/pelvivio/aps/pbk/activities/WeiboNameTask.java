/*
 * Fetches the Weibo screen name off the UI thread for SettingsActivity. The name is written to the
 * activity's weiboScreenName field, and refreshRunnable is then posted to the activity's handler
 * to update the screen.
 */
package com.pelvivio.aps.pbk.activities;

import android.os.AsyncTask;
import android.util.Log;

final class WeiboNameTask extends AsyncTask {

	WeiboNameTask(SettingsActivity settingsActivity) {
        super();
        activity = settingsActivity;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return loadWeiboName();
	}

	@Override
	protected final void onPostExecute(Object nothing) {

	}

	@Override
	protected final void onProgressUpdate(Object[] values) {

	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute ();
	}

	// retrieve weibo name
	private String loadWeiboName()
	{
		try
		{
			activity.weiboScreenName = SettingsActivity.fetchWeiboName(activity);
			activity.handler.post(activity.refreshRunnable);
		}
		catch(Exception e)
		{
			// Any failure is only logged; no refresh is posted, and if the fetch threw,
			// weiboScreenName keeps its previous value.
			Log.e("SettingsActivity", (new StringBuilder("Cannot get weibo name ")).append(e.toString()).toString());
		}
		return "";
	}

	final SettingsActivity activity;

}
