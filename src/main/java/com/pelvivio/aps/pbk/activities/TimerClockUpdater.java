/*
 * Runnable that drives the timer clock: each run calls toggleTimerRunning, shows the clock when
 * timerRunning is true and hides it otherwise, then reposts activity.timerTick after 500 ms.
 */
package com.pelvivio.aps.pbk.activities;

import android.view.View;

import com.pelvivio.aps.app.R;
import com.pelvivio.aps.pbk.views.TimerClock;

final class TimerClockUpdater implements Runnable {
	final WorkoutActivity activity;
	
	TimerClockUpdater(WorkoutActivity workoutActivity) {
		this.activity = workoutActivity;
	}
	
	@Override
	public final void run() {
		// With no workout the runnable does not repost, so the cycle stops until something posts
		// it again.
		if (activity.workout != null) {
			WorkoutActivity.toggleTimerRunning(activity);
			final TimerClock timerClock = (TimerClock) activity
					.findViewById(R.id.timerClock);
			timerClock
					.setVisibility(activity.timerRunning ? View.VISIBLE : View.INVISIBLE);
			activity.timerHandler.postDelayed(activity.timerTick, 500L);
		}
	}
}
