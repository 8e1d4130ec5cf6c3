/*
 * Stop button handler that ends the running workout and moves to its log screen. It stops the
 * timer, the background service and the sound, sets an OK result, then opens LogDetailsActivity in
 * completion mode with the startedFromService flag and finishes WorkoutActivity.
 */
package com.pelvivio.aps.pbk.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pelvivio.aps.app.C25kAndroidApplication;
import com.pelvivio.aps.pbk.services.C25kBackgroundService;

final class StopWorkoutClickListener implements View.OnClickListener {
	final WorkoutActivity activity;
	
	StopWorkoutClickListener(WorkoutActivity workoutActivity) {
		this.activity = workoutActivity;
	}
	
	@Override
	public final void onClick(final View view) {
		activity.stopTimer();
		activity.stopService(new Intent(activity, C25kBackgroundService.class));
		activity.setResult(Activity.RESULT_OK, new Intent());
		((C25kAndroidApplication) activity.getApplication()).getSound().stop();
		final Intent logIntent = new Intent().setClass(activity, LogDetailsActivity.class);
		// The workout index tells the log which workout to show.
		logIntent.putExtra("EXTRA_WORKOUT_INDEX", activity.workout.workoutIndex);
		logIntent.putExtra("EXTRA_WORKOUT_COMPLETE_MODE", true);
		logIntent.putExtra("EXTRA_WORKOUT_START_FROM_SERVICE", activity.startedFromService);
		activity.startActivity(logIntent);
		// finish runs after startActivity, so the log screen is launched before this activity is
		// removed.
		activity.finish();
	}
}
