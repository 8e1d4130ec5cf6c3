package com.pelvivio.aps.pbk.activities;

import android.content.DialogInterface;

/**
 * Sends workout command 6 (abort) from the abort dialog's yes button.
 */
final class WorkoutStateDialogListener  implements android.content.DialogInterface.OnClickListener {
	final WorkoutActivity activity;
	
	WorkoutStateDialogListener(WorkoutActivity workoutActivity) {
		this.activity = workoutActivity;
	}
	
	@Override
	public final void onClick(final DialogInterface dialogInterface, final int which) {
		WorkoutActivity.sendWorkoutCommand(activity, 6);
	}		
}
