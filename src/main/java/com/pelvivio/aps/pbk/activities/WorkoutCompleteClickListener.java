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
        // Hands off to completeWorkout with code 4; the code's meaning is defined there.
        WorkoutActivity.completeWorkout(activity, 4);
    }

    final WorkoutActivity activity;
}
