/*
 * Drops the current weibo binding and starts a fresh authorization. It writes the same unbound
 * state as the unbind listener and nulls the client's token, then configures the shared Weibo
 * instance and calls authorize with the settings activity as both context and listener.
 */
package com.pelvivio.aps.pbk.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.weibo.net.Weibo;

final class WeiboRebindListener implements DialogInterface.OnClickListener {
  
  final SettingsActivity activity;

  WeiboRebindListener(SettingsActivity activity) {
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
    // Clearing the token before authorize means the new request does not reuse the old
    // credentials.
    Weibo.getInstance().setAccessToken(null);
    
    //implicit auth request
    Weibo weibo = Weibo.getInstance();
    // The consumer config and the redirect address are set before authorize, which needs them.
    Weibo.setupConsumerConfig(Weibo.h, Weibo.i);
    weibo.setRedirectUrl("http://www.runapp.example");
    weibo.authorize(activity, activity);
  }
}
