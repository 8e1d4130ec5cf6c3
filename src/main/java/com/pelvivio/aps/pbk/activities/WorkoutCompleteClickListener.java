package com.pelvivio.aps.pbk.activities;

import android.view.View;

/**
 * Button that ends the current workout.
 */
final class WorkoutCompleteClickListener
        implements android.view.View.OnClickListener {

	WorkoutCompleteClickListener(WorkoutActivity workoutactivity) {
        this.activity = workoutactivity;
	}

	public final void onClick(View view)
    {
        // Workout command 4 steps back to the previous exercise.
        WorkoutActivity.sendPlayerCommand(activity, 4);
    }

    final WorkoutActivity activity;
}
