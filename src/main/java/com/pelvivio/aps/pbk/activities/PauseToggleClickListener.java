/*
 * Click handler that sends workout command 3 while activity.paused is true and command 2
 * otherwise, so one button's command depends on the current paused flag.
 */
package com.pelvivio.aps.pbk.activities;

import android.view.View;

final class PauseToggleClickListener implements View.OnClickListener {
	final WorkoutActivity activity;
	
	PauseToggleClickListener(WorkoutActivity workoutActivity) {
		this.activity = workoutActivity;
	}
	
	@Override
	public final void onClick(final View view) {
		WorkoutActivity.sendWorkoutCommand(activity, (activity.paused) ? 3
				: 2);
	}
}
