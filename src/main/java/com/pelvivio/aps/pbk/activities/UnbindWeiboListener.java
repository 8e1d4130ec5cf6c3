/*
 * Unbinds the weibo account by resetting its stored binding to unbound with an empty token, expiry
 * and name, and clears the access token held by the shared Weibo instance. The settings activity
 * is then restarted with its own intent and no animation, so it redraws from the updated
 * preferences, and a toast confirms the unbind.
 */
package com.pelvivio.aps.pbk.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.pelvivio.aps.app.R;
import com.weibo.net.Weibo;

final class UnbindWeiboListener implements DialogInterface.OnClickListener {
  
  final SettingsActivity activity;

  UnbindWeiboListener(SettingsActivity activity) {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int id) {
    SharedPreferences weiboPrefs = activity
            .getSharedPreferences(
                    "weibo_verifier",
                    Activity.MODE_PRIVATE);
    SharedPreferences.Editor weiboEditor = weiboPrefs.edit();
    weiboEditor.putBoolean("bindsina", false);
    weiboEditor.putString("token", "");
    weiboEditor.putString("expires_in", "");    
    weiboEditor.putString("name", "");
    weiboEditor.commit();
    // The stored preferences and the in-memory client are both cleared, so neither keeps the old
    // token.
    Weibo.getInstance().setAccessToken(null);
    
    // restart the settings screen without animation
    Intent intent = activity.getIntent();
    // The activity finishes first and then starts again with the same intent; the flag and the
    // zero transitions stop any visible animation.
    activity.finish();
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    activity.overridePendingTransition(0, 0);
    activity.startActivity(intent);
    Toast.makeText(activity, 
            activity.getResources().getString(R.string.toast_unbind_sinaweibo_done), 
            Toast.LENGTH_SHORT).show();
  }
}
