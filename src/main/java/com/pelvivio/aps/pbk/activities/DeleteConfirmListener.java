/*
 * Positive-button handler for the erase-workout dialog: it goes through the owning
 * WorkoutItemClickListener to its adapter's activity and calls startWorkout with that listener's
 * position.
 */
package com.pelvivio.aps.pbk.activities;

import android.content.DialogInterface;

final class DeleteConfirmListener
        implements android.content.DialogInterface.OnClickListener {

	DeleteConfirmListener(WorkoutItemClickListener workoutitemclicklistener) {
        itemClickListener = workoutitemclicklistener;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
        itemClickListener.adapter.activity.startWorkout(itemClickListener.position);

	}


    final WorkoutItemClickListener itemClickListener;

}
