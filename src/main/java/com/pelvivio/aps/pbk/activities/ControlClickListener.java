/*
 * View click listener bound to one WorkoutActivity, holding no state of its own beyond that
 * activity reference.
 */
package com.pelvivio.aps.pbk.activities;

import android.view.View;

/**
 * Passes every click to WorkoutActivity.lockScreen.
 */
final class ControlClickListener implements View.OnClickListener {
	final WorkoutActivity activity;
	
	ControlClickListener(WorkoutActivity workoutActivity) {
		this.activity = workoutActivity;
	}
	
	@Override
	public final void onClick(final View v) {
		WorkoutActivity.lockScreen(activity);
	}
}
