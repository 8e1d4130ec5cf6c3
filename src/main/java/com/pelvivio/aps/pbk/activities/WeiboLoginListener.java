/*
 * Receives the outcome of the Weibo login dialog for a WeiboEnabledActivity. On success it builds
 * an access token from the returned bundle and installs it on the shared Weibo instance. It then
 * stores token and expiry in the weibo_verifier preferences with bindsina set, marks the activity
 * as bound, ticks the post checkbox and goes straight on to shareContent. Error, exception and
 * cancel each show a toast and untick the same checkbox, leaving stored credentials as they were.
 */
package com.pelvivio.aps.pbk.activities;

import android.content.Context;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.Toast;

import com.pelvivio.aps.app.R;

final class WeiboLoginListener implements com.weibo.net.WeiboDialogListener {

	WeiboLoginListener(WeiboEnabledActivity weiboenabledactivity) {
        activity = weiboenabledactivity;
	}

	@Override
	public final void onComplete(Bundle bundle) {
		// Both values are read as strings and expires_in reaches setExpiresIn unparsed; either may
		// be null if the bundle lacks that key.
		String accessToken = bundle.getString("access_token");
        String expiresIn = bundle.getString("expires_in");
        Toast.makeText(activity.getApplicationContext(), "\u767B\u9646\u6210\u529F", Toast.LENGTH_SHORT).show();
        com.weibo.net.AccessToken token = new com.weibo.net.AccessToken(accessToken, com.weibo.net.Weibo.i);
        token.setExpiresIn(expiresIn);
        com.weibo.net.Weibo.getInstance().setAccessToken(token);
        android.content.SharedPreferences.Editor editor = activity.getSharedPreferences("weibo_verifier", Context.MODE_PRIVATE).edit();
        editor.putBoolean("bindsina", true);
        editor.putString("token", accessToken);
        editor.putString("expires_in", expiresIn);
        editor.commit();
        WeiboEnabledActivity.markWeiboBound(activity);
        // The checkbox is found by id on the activity and may be absent from its layout, so each
        // callback checks it for null.
        CheckBox postToWeiboCheckBox = (CheckBox)activity.findViewById( R.id.checkBoxPostToFacebook);
        if( postToWeiboCheckBox != null ) {
            postToWeiboCheckBox.setChecked(true);
        }
        // Sharing resumes only after the credentials are stored and the activity is marked bound.
        activity.shareContent();
	}

	@Override
	public final void onError(com.weibo.net.DialogError error) {
		Toast.makeText(activity.getApplicationContext(), "\u767B\u9646\u5931\u8D25: \u8BF7\u68C0\u67E5\u4F60\u7684\u7F51\u7EDC\u8BBE\u7F6E", Toast.LENGTH_SHORT).show();
        CheckBox postToWeiboCheckBox = (CheckBox)activity.findViewById( R.id.checkBoxPostToFacebook);
        if( postToWeiboCheckBox != null ) {
            postToWeiboCheckBox.setChecked( false );
        }
	}

	@Override
	public final void onWeiboException(com.weibo.net.WeiboException exception) {
		Toast.makeText(activity.getApplicationContext(), (new StringBuilder("\u5FAE\u535A\u767B\u9646\u51FA\u9519\u4E86: ")).append(exception.getMessage()).toString(), Toast.LENGTH_SHORT).show();
        CheckBox postToWeiboCheckBox = (CheckBox)activity.findViewById( R.id.checkBoxPostToFacebook);
        if( postToWeiboCheckBox != null) {
            postToWeiboCheckBox.setChecked(false);
        }
	}

	@Override
	public final void onCancel() {
		Toast.makeText(activity.getApplicationContext(), "\u53D6\u6D88\u767B\u9646", Toast.LENGTH_SHORT).show();
        CheckBox postToWeiboCheckBox = (CheckBox)activity.findViewById( R.id.checkBoxPostToFacebook);
        if( postToWeiboCheckBox != null ) {
            postToWeiboCheckBox.setChecked(false);
        }
	}


    final WeiboEnabledActivity activity;

}
