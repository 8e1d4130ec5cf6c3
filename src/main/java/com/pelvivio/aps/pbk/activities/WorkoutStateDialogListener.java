package com.pelvivio.aps.pbk.activities;

import android.content.DialogInterface;

/**
 * Sends player command 6 whichever dialog button was pressed.
 */
final class WorkoutStateDialogListener  implements android.content.DialogInterface.OnClickListener {
	final WorkoutActivity activity;
	
	WorkoutStateDialogListener(WorkoutActivity workoutActivity) {
		this.activity = workoutActivity;
	}
	
	@Override
	public final void onClick(final DialogInterface dialogInterface, final int which) {
		WorkoutActivity.sendPlayerCommand(activity, 6);
	}		
}
