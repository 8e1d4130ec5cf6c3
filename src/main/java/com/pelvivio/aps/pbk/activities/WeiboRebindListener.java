package com.pelvivio.aps.pbk.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.weibo.net.a;
import com.weibo.net.r;

final class WeiboRebindListener implements DialogInterface.OnClickListener {
  
  final SettingsActivity activity;

  WeiboRebindListener(SettingsActivity activity) {
    this.activity = activity;
  }

  /**
   * Clears the stored binding first, so the new request starts from the unbound state.
   */
  public final void onClick(DialogInterface dialog, int id) {
    SharedPreferences sharedPreferences1 = activity
    .getSharedPreferences(
            "weibo_verifier",
            Activity.MODE_PRIVATE);
    // The same keys as the unbind listener are emptied here.
    SharedPreferences.Editor ed1 = sharedPreferences1.edit();
    ed1.putBoolean("bindsina", false);
    ed1.putString("token", "");
    ed1.putString("expires_in", "");    
    ed1.putString("name", "");
    ed1.commit();
    r.a().a((a)null);
    
    //implicit auth request
    r weibo = r.a();
    r.a(r.h, r.i);
    weibo.a("http://www.runapp.example");
    weibo.a(activity, activity);
  }
}
