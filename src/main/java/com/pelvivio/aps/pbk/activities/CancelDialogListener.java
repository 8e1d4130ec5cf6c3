/*
 * Dialog button listener for WorkoutActivity: any press, whatever button index arrives, cancels
 * the dialog that delivered the click.
 */
package com.pelvivio.aps.pbk.activities;

import android.content.DialogInterface;

final class CancelDialogListener implements android.content.DialogInterface.OnClickListener {
	final WorkoutActivity activity;
	
	CancelDialogListener(WorkoutActivity workoutActivity) {
		this.activity = workoutActivity;
	}
	
	@Override
	public final void onClick(final DialogInterface dialogInterface, final int i) {
		dialogInterface.cancel();
	}	
}
