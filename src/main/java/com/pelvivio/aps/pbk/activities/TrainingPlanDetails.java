/*
 * Shows the name and description of the training plan whose id arrives in the launching intent,
 * and saves that id as the chosen plan. Saving happens in savePlanAndFinish(), which the
 * share-cancelled and share-skipped callbacks from WeiboEnabledActivity both call, while
 * shareContent() posts the plan's attend message when one exists.
 */
package com.pelvivio.aps.pbk.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.pelvivio.aps.app.R;
import com.pelvivio.aps.pbk.training.TrainingPlan;
import com.pelvivio.aps.pbk.training.TrainingPlanList;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;

public class TrainingPlanDetails extends WeiboEnabledActivity
{
  private String planId;
  TrainingPlan trainingPlan;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.training_plan_details);

    try {
      // A missing extra yields a null planId rather than an exception; the catch blocks only end
      // onCreate() early, leaving the title, description and button unset.
      planId = getIntent().getStringExtra("EXTRA_TRAINING_PLAN_ID");
    } catch (ClassCastException e) {
      Log.e("TrainingPlanDetails", "Incorrect training plan ID", e);
      return;
    } catch (NullPointerException e) {
      Log.e("TrainingPlanDetails", "Incorrect training plan ID", e);
      return;
    }

    TrainingPlanList tpl = new TrainingPlanList(this);
    trainingPlan = tpl.getPlan(planId);

    TextView textViewTitle = (TextView)findViewById(R.id.textViewTitle);
    textViewTitle.setText(trainingPlan.name);

    TextView textViewDescription = (TextView)findViewById(R.id.textViewDescription);
    textViewDescription.setText(trainingPlan.description);

    Button buttonOk = (Button)findViewById(R.id.buttonOk);
    buttonOk.setOnClickListener(new TrainingPlanButtonListener(this));
  }

  protected final void savePlanAndFinish()
  {
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString("settings_training_plan", planId);
    // commit() writes synchronously, so the choice is stored before the result is set and the
    // activity finishes.
    editor.commit();

    HashMap eventParams = new HashMap();
    eventParams.put("trainingPlan", planId);
    FlurryAgent.logEvent("SWITCH_TRAINING_PLAN", eventParams);

    setResult(RESULT_OK);
    finish();
  }

  @Override
  protected final void shareContent()
  {
    String shareText = trainingPlan.attendMessage;
    // An absent or empty message means nothing is posted and no progress dialog appears.
    if ((shareText == null) || ("".equals(shareText)))
      return;
    shareToWeibo(shareText);
  }

  @Override
  protected final void onShareCancelled()
  {
    savePlanAndFinish();
  }

  @Override
  protected final void onShareSkipped()
  {
    savePlanAndFinish();
  }
}
