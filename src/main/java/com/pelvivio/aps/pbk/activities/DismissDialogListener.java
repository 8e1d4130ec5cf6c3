/*
 * Dialog button listener tied to a WorkoutActivity; a press of any button cancels the dialog,
 * whichever button index is passed.
 */
package com.pelvivio.aps.pbk.activities;

import android.content.DialogInterface;

final class DismissDialogListener implements android.content.DialogInterface.OnClickListener {
	final WorkoutActivity activity;
	
	DismissDialogListener(WorkoutActivity workoutActivity) {
		this.activity = workoutActivity;
	}
	
	@Override
	public final void onClick(final DialogInterface dialogInterface, final int i) {
		dialogInterface.cancel();
	}
}
