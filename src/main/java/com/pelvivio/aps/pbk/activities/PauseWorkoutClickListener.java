/*
 * Click handler for WorkoutActivity that sends workout command 5 on every click, regardless of the
 * activity's paused or running state.
 */
package com.pelvivio.aps.pbk.activities;

import android.view.View;

final class PauseWorkoutClickListener implements View.OnClickListener {
	final WorkoutActivity activity;
	
	PauseWorkoutClickListener(WorkoutActivity workoutActivity) {
		this.activity = workoutActivity;
	}
	
	@Override
	public final void onClick(final View view) {
		WorkoutActivity.sendWorkoutCommand(activity, 5);
	}
}
