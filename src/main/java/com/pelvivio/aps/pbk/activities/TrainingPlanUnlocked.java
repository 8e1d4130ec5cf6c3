/*
 * Handles custom-scheme links that unlock event training plans. The URI host is looked up as an
 * event id, and a known id sets a boolean preference named after the event, shows the matching
 * message, logs an analytics event and vibrates. The first launch and later re-deliveries both go
 * through onNewIntent(), and leaving the screen by finishing opens the main activity on a chosen
 * tab.
 */
package com.pelvivio.aps.pbk.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.pelvivio.aps.app.R;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class TrainingPlanUnlocked extends C25kBaseActivity
{
  /**
   * Both maps use the same event ids as keys, so any id found in eventNames also has a message
   * resource in titleIds.
   */
  private static final Map eventNames;
  private static final Map titleIds;

  static
  {
    eventNames = new HashMap();
    eventNames.put("xiansoftwareparkevent", "xian_software_park_2013");
    eventNames.put("xiantelecomevent", "xian_telecom_2013");

    titleIds = new HashMap();
    titleIds.put("xiansoftwareparkevent",  Integer.valueOf(R.string.training_plan_unlocked_xiansoftwareparkevent));
    titleIds.put("xiantelecomevent",  Integer.valueOf(R.string.training_plan_unlocked_xiantelecomevent));
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.training_plan_unlocked);

    // Set up the view
    Button buttonOk = (Button)findViewById(R.id.buttonOk);
    buttonOk.setOnClickListener(new FinishClickListener(this));

    Intent createIntent = getIntent();
    if (createIntent != null) {
      Log.i("TrainingPlanUnlocked", "createIntent= " + createIntent);
    }
    // Routing the launching intent through onNewIntent() gives the first launch and later
    // deliveries the same handling.
    onNewIntent(createIntent);
  }

  @Override
  public void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    Log.i("TrainingPlanUnlocked", "onNewIntent");
    // Intents without data or with another scheme change nothing and leave the layout's default
    // text in place.
    Uri incomingUri = intent.getData();
    if ((incomingUri != null) && (getString(R.string.pbk_scheme).equals(
      incomingUri.getScheme()))) {
      Log.i("TrainingPlanUnlocked", "Intercepted URI from custom scheme");
      String eventId = incomingUri.getHost();

      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

      String eventName = (String)eventNames.get(eventId);
      TextView unlockMsg = (TextView)findViewById(R.id.unlock_msg);
      // Unknown hosts show a failure title and message and store nothing.
      if (eventName == null) {
        TextView title = (TextView)findViewById(R.id.textView1);
        title.setText(R.string.training_plan_unlocked_failed_title);
        unlockMsg.setText(R.string.training_plan_invalid_unlock_url);
        return;
      }
      SharedPreferences.Editor editor = prefs.edit();
      editor.putBoolean(eventName, true);
      editor.commit();

      unlockMsg.setText(((Integer)titleIds.get(eventId)).intValue());

      Map eventParams = new HashMap();
      eventParams.put("eventName", eventName);
      FlurryAgent.logEvent("UNLOCK_TRAINING_PLANS", eventParams);

      ((Vibrator)getSystemService("vibrator")).vibrate(
        new long[]{0L, 200L, 200L, 100L, 100L, 100L}, -1);
    }
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    // Only a finishing pause, not every pause, brings up the main activity, with SELECT_TAB set to
    // 2 so it opens on that tab.
    if (isFinishing()) {
      Intent progressScreen = new Intent(this, MainActivity.class);
      progressScreen.setAction("android.intent.action.MAIN");
      progressScreen.addCategory("android.intent.category.LAUNCHER");
      progressScreen.putExtra("SELECT_TAB", 2);
      startActivity(progressScreen);
    }
  }
}
