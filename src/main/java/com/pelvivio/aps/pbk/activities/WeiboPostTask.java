/*
 * Posts one status text to Weibo on a background thread for a WeiboEnabledActivity. Back on the UI
 * thread, it dismisses the activity's progress dialog, logs its shareResult and reports back. The
 * first execute parameter is the text. A malformed URL, Weibo or I/O exception yields "ERROR" and
 * leads to onShareCancelled; a successful post leads to onShareSkipped.
 */
package com.pelvivio.aps.pbk.activities;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.MalformedURLException;

final class WeiboPostTask extends AsyncTask {

	WeiboPostTask(WeiboEnabledActivity weiboEnabledActivity) {
        super();
        activity = weiboEnabledActivity;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// The params array must really be a String array, or the cast throws; only element 0 is
		// posted.
		return postWeibo( (String[])params);
	}

	@Override
	protected final void onPostExecute(Object that) {
		String result = (String)that;
		if(activity.progressDialog != null) {
			activity.progressDialog.dismiss();
        }
        Log.i("WeiboEnabledActivity", activity.shareResult);
		super.onPostExecute (result);
        if( "ERROR".equals(result)) {
            activity.onShareCancelled();
        } else {
        	activity.onShareSkipped();
		}

	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute ();
	}

	// send weibo
	private String postWeibo(String... texts) {
		String result;

		result = "";
		try
		{
			WeiboEnabledActivity.postStatus(activity, texts[0]);
		}
		catch(MalformedURLException e)
		{
			Log.w("WeiboEnabledActivity", "Error when post weibo.", e);
			result = "ERROR";
        }
        catch(com.weibo.net.WeiboException e)
        {
            Log.w("WeiboEnabledActivity", "Error when post weibo.", e);
            result = "ERROR";
        }
        catch(IOException e)
        {
            Log.w("WeiboEnabledActivity", "Error when post weibo.", e);
            result = "ERROR";
        }
		return result;
	}

	final WeiboEnabledActivity activity;

}
