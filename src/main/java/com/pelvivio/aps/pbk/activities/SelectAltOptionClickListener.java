/*
 * Click handler that sends player command 4 through WorkoutActivity.sendPlayerCommand on each
 * click, using the player channel rather than workout commands.
 */
package com.pelvivio.aps.pbk.activities;

import android.view.View;

final class SelectAltOptionClickListener implements View.OnClickListener {
	final WorkoutActivity activity;
	
	SelectAltOptionClickListener(WorkoutActivity workoutActivity) {
		this.activity = workoutActivity;
	}
	
	@Override
	public final void onClick( final View view) {
		WorkoutActivity.sendPlayerCommand(activity, 4);
	}
}
