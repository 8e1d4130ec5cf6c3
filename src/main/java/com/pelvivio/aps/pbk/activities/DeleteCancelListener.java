/*
 * Negative-button handler for the erase-workout dialog built by WorkoutItemClickListener; it only
 * cancels the dialog and never starts the workout.
 */
package com.pelvivio.aps.pbk.activities;

import android.content.DialogInterface;

final class DeleteCancelListener
        implements android.content.DialogInterface.OnClickListener {

	DeleteCancelListener(WorkoutItemClickListener workoutitemclicklistener) {
        itemClickListener = workoutitemclicklistener;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.cancel();

	}


    final WorkoutItemClickListener itemClickListener;

}
