package com.pelvivio.aps.pbk.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.pelvivio.aps.app.R;
import com.weibo.net.a;
import com.weibo.net.r;

final class UnbindWeiboListener implements DialogInterface.OnClickListener {
  
  final SettingsActivity activity;

  UnbindWeiboListener(SettingsActivity activity) {
    this.activity = activity;
  }

  /**
   * Empties the stored binding, then restarts the settings screen so it shows the unbound state.
   */
  public final void onClick(DialogInterface dialog, int id) {
    SharedPreferences sharedPreferences1 = activity
            .getSharedPreferences(
                    "weibo_verifier",
                    Activity.MODE_PRIVATE);
    // Only the listed keys are overwritten; other entries in "weibo_verifier" remain.
    SharedPreferences.Editor ed1 = sharedPreferences1.edit();
    ed1.putBoolean("bindsina", false);
    ed1.putString("token", "");
    ed1.putString("expires_in", "");    
    ed1.putString("name", "");
    ed1.commit();
    r.a().a((a)null);
    
    // restart the settings screen without animation
    Intent intent = activity.getIntent();
    // Relaunching the original intent without animation rebuilds the screen from the cleared
    // values.
    activity.finish();
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    activity.overridePendingTransition(0, 0);
    activity.startActivity(intent);
    Toast.makeText(activity, 
            activity.getResources().getString(R.string.toast_unbind_sinaweibo_done), 
            Toast.LENGTH_SHORT).show();
  }
}
