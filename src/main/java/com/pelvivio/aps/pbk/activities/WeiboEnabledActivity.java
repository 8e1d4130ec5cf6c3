/*
 * Base for screens that share text to Weibo: it restores a saved Weibo session in onCreate(),
 * starts authorization when none is bound, and posts text through WeiboPostTask behind a progress
 * dialog. Subclasses supply shareContent() and the cancelled and skipped callbacks. The library
 * callbacks f() and a() both dismiss the dialog and record a result string in shareResult.
 * weiboBound, shareResult and progressDialog are package-visible, so the static helpers
 * postStatus() and markWeiboBound() can change them on a given instance.
 */
package com.pelvivio.aps.pbk.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.CheckBox;

import java.io.IOException;

import com.pelvivio.aps.app.R;

public abstract class WeiboEnabledActivity extends C25kBaseActivity implements com.weibo.net.d
{
	com.weibo.net.Weibo weibo = null;
	boolean weiboBound = false;
	String shareResult = "";
	ProgressDialog progressDialog;

	// Posts the given text as a status update and stores the response.
	static void postStatus(WeiboEnabledActivity activity, String status) throws IOException {
		com.weibo.net.Weibo weiboInstance = com.weibo.net.Weibo.getInstance();
		com.weibo.net.WeiboParameters params = new com.weibo.net.WeiboParameters();
		params.add("status", status);
		String url = com.weibo.net.Weibo.SERVER + "statuses/update.json";
		activity.weibo.b();
		// The response string replaces shareResult; an IOException from the request propagates to
		// the caller.
		activity.shareResult = weiboInstance.a(activity, url, params, "POST");
	}

	/**
	 * Always returns true after setting the flag; the flag is not written to preferences here.
	 */
	static boolean markWeiboBound(WeiboEnabledActivity activity) {
		activity.weiboBound = true;
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		weibo = com.weibo.net.Weibo.getInstance();

		// Restore previously persisted tokens if available:
		SharedPreferences weiboSessionPreferences = getSharedPreferences("weibo_verifier",MODE_PRIVATE);
		// The session is restored only when bindsina is true; token and expiry default to empty
		// strings.
		weiboBound = weiboSessionPreferences.getBoolean("bindsina", false);
		String token = weiboSessionPreferences.getString("token", "");
		String expiresIn = weiboSessionPreferences.getString("expires_in", "");
		if (weiboBound) {
			com.weibo.net.AccessToken accessToken = new com.weibo.net.AccessToken(token, com.weibo.net.Weibo.i);
			accessToken.setExpiresIn(expiresIn);
			com.weibo.net.Weibo.getInstance().setAccessToken(accessToken);
		}
	}

	public final void shareToWeibo(String caption)
	{
		// Any earlier dialog is dismissed first, so only one progress dialog is tracked; the new
		// one cannot be cancelled by the user and is dismissed by f(), a() or onDestroy().
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		progressDialog = new ProgressDialog(this,
				R.style.ProgressDialogSelfTheme);
		progressDialog.setTitle("");
		progressDialog.setMessage(getString(R.string.share_to_weibo_msg));
		progressDialog.setCancelable(false);
		progressDialog.show();
		WeiboPostTask weibopost = new WeiboPostTask(this);
		weibopost.execute(new String[]{caption});
	}
	
	protected final boolean ensureWeiboBound()
	{
		// The result is the state before this call, so it is false when authorization has only
		// just been started here.
		boolean hasWeiboSession = weiboBound;

		// Start the Weibo login if no session is bound:
		if (!hasWeiboSession) {
			// The share checkbox is unticked, if the layout has one, while no session is bound.
			CheckBox postToWeiboCheckBox = (CheckBox)findViewById(R.id.checkBoxPostToFacebook);
			if (postToWeiboCheckBox != null) {
				postToWeiboCheckBox.setChecked(false);
			}
			
			com.weibo.net.Weibo weibo = com.weibo.net.Weibo.getInstance();
			com.weibo.net.Weibo.setupConsumerConfig(com.weibo.net.Weibo.h, com.weibo.net.Weibo.i);
			weibo.setRedirectUrl("http://www.sample-runner.example");
			weibo.authorize(this,
					new WeiboLoginListener(this));
		}

		return hasWeiboSession;
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
			progressDialog.dismiss();
		}
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Log.i("WeiboEnabledActivity", "onActivityResult req=" + requestCode
				+ " res=" + resultCode);
		// A non-OK result for request 3 unticks the share box, matching the unbound case in
		// ensureWeiboBound().
		if (requestCode == 3 && resultCode != RESULT_OK) {
			CheckBox postToWeiboCheckBox = (CheckBox) findViewById(R.id.checkBoxPostToFacebook);
			if (postToWeiboCheckBox != null) {
				postToWeiboCheckBox.setChecked(false);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	protected abstract void shareContent();

	@Override
	public final void f() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// On success the activity finishes right after recording the result.
		shareResult = getString(R.string.send_sucess);
		finish();
	}

	protected abstract void onShareCancelled();

	protected abstract void onShareSkipped();

	@Override
	public final void a(com.weibo.net.WeiboException exception) {

		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// Failure only records the failure text; the activity stays open.
		shareResult = getString(R.string.send_failed);

	}

	
	
}
