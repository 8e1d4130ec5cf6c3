/*
 * Click handler that first sends workout command 1 through WorkoutActivity, then reads the
 * application singleton's pendingState and passes it to selectPlaylistItem.
 */
package com.pelvivio.aps.pbk.activities;

import android.view.View;

import com.pelvivio.aps.app.C25kAndroidApplication;

final class ChoosePlaylistClickListener implements View.OnClickListener {
	final WorkoutActivity activity;
	
	ChoosePlaylistClickListener(WorkoutActivity workoutActivity) {
		this.activity = workoutActivity;
	}
	
	@Override
	public final void onClick(final View view) {
		WorkoutActivity.sendWorkoutCommand(activity, 1);
		final C25kAndroidApplication myApp = C25kAndroidApplication
				.getInstance();
		// Only the value -2 skips selection; every other value, negative ones included, reaches
		// selectPlaylistItem.
		if (myApp.pendingState != -2) {
			WorkoutActivity.selectPlaylistItem(activity, myApp.pendingState);
		}
	}
}
