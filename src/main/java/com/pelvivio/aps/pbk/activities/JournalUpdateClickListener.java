/*
 * Saves the journal entry from LogDetailsActivity's form into the workout's data, logs an
 * analytics event describing the workout, then either shares the text or leaves the screen.
 * Comments and feeling are written and saved before anything else, so the entry is stored even if
 * the later sharing step fails. Distance and pace in the event are formatted in the unit chosen in
 * preferences.
 */
package com.pelvivio.aps.pbk.activities;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.pelvivio.aps.app.C25kAndroidApplication;
import com.pelvivio.aps.app.DistanceUnit;
import com.pelvivio.aps.app.R;
import com.pelvivio.aps.pbk.training.WorkoutData;
import com.flurry.android.FlurryAgent;

import java.text.DateFormat;
import java.util.HashMap;
import java.util.Map;

final class JournalUpdateClickListener implements View.OnClickListener {
	final LogDetailsActivity activity;
	
	JournalUpdateClickListener(LogDetailsActivity logDetailsActivity) {
		this.activity = logDetailsActivity;
	}
		
	@Override
	public final void onClick(final View view) {
		String journal = ((EditText)activity.findViewById(R.id.editTextComments)).getText().toString();
		final WorkoutData workoutData = activity.workout.workoutData;
		
		workoutData.comments = journal;
		
		final RadioGroup feels = (RadioGroup) activity.findViewById(R.id.radioGroupSmileys);
		// feeling is the checked button's position among the radio group's children, e.g. the
		// third child gives 2; with nothing checked the id is -1, no view is found and
		// indexOfChild yields -1.
		workoutData.feeling = feels.indexOfChild(activity.findViewById(feels.getCheckedRadioButtonId()));
		workoutData.save();
		
		// This checkbox's state decides between sharing to Weibo and closing the screen, and is
		// also logged as destWeibo.
		boolean destWeibo = ((CheckBox)activity.findViewById(R.id.checkBoxPostToFacebook)).isChecked();
		
		boolean imperial = DistanceUnit.fromPreferences(activity) == DistanceUnit.imperial;
		
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("trainingPlan", ((C25kAndroidApplication)activity.getApplication()).getTrainingPlan().name);
		paramMap.put("workoutIndex", Integer.toString(activity.workout.workoutIndex));
		paramMap.put("workoutDate", DateFormat.getDateInstance(DateFormat.MEDIUM).format(workoutData.getCompletionDate()));
		paramMap.put("trainerId", ((C25kAndroidApplication)activity.getApplication()).getTrainer().trainerId);
		
		// getDistance and getAverageSpeed receive 2 in the imperial branch and 1 in the metric
		// one, each paired with its unit's format string; the doubles are narrowed to float for
		// formatting.
		if (imperial) {
			double workoutDistance = activity.workout.getDistance(2, false);
			double workoutPace = activity.workout.getAverageSpeed(2);
			
			paramMap.put("workoutDistance", activity.getString(R.string.format_distance_imperial, (float)workoutDistance));
			paramMap.put("workoutPace", activity.getString(R.string.format_pace_imperial, (float)workoutPace));
			
		} else {
			double workoutDistance = activity.workout.getDistance(1, false);
			double workoutPace = activity.workout.getAverageSpeed(1);
			paramMap.put("workoutDistance", activity.getString(R.string.format_distance_metric, (float)workoutDistance));
			paramMap.put("workoutPace", activity.getString(R.string.format_pace_metric, (float)workoutPace));
		}
		
		paramMap.put("destWeibo", Boolean.toString(destWeibo));
		FlurryAgent.logEvent("JOURNAL_UPDATE", paramMap);
		
		// When sharing, the activity stays open and shareToWeibo gets the journal text, a space
		// and the weibo_alias string; otherwise the screen closes, first reopening MainActivity if
		// startedFromService is set.
		if (destWeibo) {
			activity.shareToWeibo(journal + " " + activity.getString(R.string.weibo_alias));
		} else {
			if (activity.startedFromService == true) {
				// return to MainActivity
				Intent intent = new Intent().setClass(activity,
						MainActivity.class);
				activity.startActivity(intent);
			}
			
			activity.finish();
		}
	}
}
