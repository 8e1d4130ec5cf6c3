package com.pelvivio.aps.pbk.activities;

import android.view.View;

/**
 * The previous-exercise button.
 */
final class WorkoutCompleteClickListener
        implements android.view.View.OnClickListener {

	WorkoutCompleteClickListener(WorkoutActivity workoutactivity) {
        this.activity = workoutactivity;
	}

	public final void onClick(View view)
    {
        // Workout command 4 steps back to the previous exercise.
        WorkoutActivity.sendWorkoutCommand(activity, 4);
    }

    final WorkoutActivity activity;
}
