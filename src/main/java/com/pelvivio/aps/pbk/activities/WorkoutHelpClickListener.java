/*
 * Click listener bound to a WorkoutActivity that delegates straight to the activity's static
 * choosePlaylist helper, keeping no state besides that reference.
 */
package com.pelvivio.aps.pbk.activities;

import android.view.View;

/**
 * Any click opens the playlist picker.
 */
final class WorkoutHelpClickListener implements View.OnClickListener {
	final WorkoutActivity activity;
	
	WorkoutHelpClickListener(WorkoutActivity workoutActivity) {
		this.activity = workoutActivity;
	}
	
	@Override
	public final void onClick(final View view) {
		WorkoutActivity.choosePlaylist(activity);
	}
}
