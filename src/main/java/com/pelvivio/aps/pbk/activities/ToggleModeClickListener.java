/*
 * Click handler that sends player command 1 while playerPaused is true and player command 2
 * otherwise, via WorkoutActivity.sendPlayerCommand.
 */
package com.pelvivio.aps.pbk.activities;

import android.view.View;

final class ToggleModeClickListener implements View.OnClickListener {
	final WorkoutActivity activity;
	
	ToggleModeClickListener(WorkoutActivity workoutActivity) {
		this.activity = workoutActivity;
	}
	
	@Override
	public final void onClick(final View view) {
		WorkoutActivity.sendPlayerCommand(activity, (activity.playerPaused) ? 1 : 2);
	}
}
