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
	com.weibo.net.r weibo = null;
	boolean weiboBound = false;
	String shareResult = "";
	ProgressDialog progressDialog;

	// Posts the given text as a status update and stores the response.
	static void postStatus(WeiboEnabledActivity activity, String status) throws IOException {
		com.weibo.net.r weiboInstance = com.weibo.net.r.a();
		com.weibo.net.x params = new com.weibo.net.x();
		params.a("status", status);
		String url = com.weibo.net.r.a_3 + "statuses/update.json";
		activity.weibo.b();
		activity.shareResult = weiboInstance.a(activity, url, params, "POST");
	}

	static boolean markWeiboBound(WeiboEnabledActivity activity) {
		activity.weiboBound = true;
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		weibo = com.weibo.net.r.a();

		// Restore previously persisted tokens if available:
		SharedPreferences weiboSessionPreferences = getSharedPreferences("weibo_verifier",0);
		weiboBound = weiboSessionPreferences.getBoolean("bindsina", false);
		String token = weiboSessionPreferences.getString("token", "");
		String secret = weiboSessionPreferences.getString("expires_in", "");
		if (weiboBound) {
			com.weibo.net.a accesssToken = new com.weibo.net.a(token, com.weibo.net.r.i);
			accesssToken.a(secret);
			com.weibo.net.r.a().a(accesssToken);
		}
	}

	public final void shareToWeibo(String caption)
	{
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
		boolean hasWeiboSession = weiboBound;

		// Start the Weibo login if no session is bound:
		if (!hasWeiboSession) {
			CheckBox postToWeiboCheckBox = (CheckBox)findViewById(R.id.checkBoxPostToFacebook);
			if (postToWeiboCheckBox != null) {
				postToWeiboCheckBox.setChecked(false);
			}
			
			com.weibo.net.r weibo = com.weibo.net.r.a();
			com.weibo.net.r.a(com.weibo.net.r.h, com.weibo.net.r.i);
			weibo.a("http://www.sample-runner.example");
			weibo.a(this,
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
		if (requestCode == 3 && resultCode != RESULT_OK) {
			CheckBox postToFacebookCheckBox = (CheckBox) findViewById(R.id.checkBoxPostToFacebook);
			if (postToFacebookCheckBox != null) {
				postToFacebookCheckBox.setChecked(false);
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
		shareResult = getString(R.string.send_sucess);
		finish();
	}

	protected abstract void onShareCancelled();

	protected abstract void onShareSkipped();

	@Override
	public final void a(com.weibo.net.w arg0) {

		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		shareResult = getString(R.string.send_failed);

	}

	
	
}
