/*
 * Click handler that sends player command 3 through WorkoutActivity.sendPlayerCommand on each
 * click, regardless of the player's current paused state.
 */
package com.pelvivio.aps.pbk.activities;

import android.view.View;

final class SelectOptionClickListener implements View.OnClickListener {
	final WorkoutActivity activity;
	
	SelectOptionClickListener(WorkoutActivity workoutActivity) {
		this.activity = workoutActivity;
	}
	
	@Override
	public final void onClick(final View view) {
		WorkoutActivity.sendPlayerCommand(activity, 3);
	}
}
