package com.pelvivio.aps.pbk.views;

/**
 * Told when the workout gallery selects another workout.
 */
public interface WorkoutSelectionListener {
    void onWorkoutSelected(int index);
}
