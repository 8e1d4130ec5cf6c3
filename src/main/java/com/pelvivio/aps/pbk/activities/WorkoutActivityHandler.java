/*
 * Handler that turns status messages into WorkoutActivity screen updates. The message kind is read
 * from arg1, not what; arg2 carries a number such as a time or workout index, and the bundle's
 * BUNDLE_KEY_STRING_PARAMETER carries text. Kinds 1 to 8 update workout state, 11 to 17 the music
 * player, and 21 to 26 GPS status; unknown kinds are ignored.
 */
package com.pelvivio.aps.pbk.activities;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelvivio.aps.app.C25kAndroidApplication;
import com.pelvivio.aps.app.R;

final class WorkoutActivityHandler extends Handler {
	final WorkoutActivity activity;
	
	WorkoutActivityHandler(WorkoutActivity workoutActivity) {
		this.activity = workoutActivity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		// The string is read for every kind and is null when the sender set none.
		final String stringParam = msg.getData().getString(
				"BUNDLE_KEY_STRING_PARAMETER");
		switch (msg.arg1) {
			case 1:
				WorkoutActivity.setWorkoutState(activity, "running");
				final ImageButton imageButtonLockScreen = (ImageButton) activity.findViewById(R.id.imageButtonLockScreen);
				SharedPreferences settingsPreferences = PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext());
				// A missing settings_screen_lock preference reads as false, which leaves the lock
				// button visible.
				boolean screenLockEnabled = settingsPreferences.getBoolean("settings_screen_lock", false);
				//Do not show screen lock button if screen lock mode in settings menu is enabled.
				if (screenLockEnabled) {
					imageButtonLockScreen.setVisibility(View.INVISIBLE);
				} else {
					imageButtonLockScreen.setVisibility(View.VISIBLE);
				}
				// The state is set to running and the lock button updated before
				// markWorkoutStarted and then startTimer run.
				WorkoutActivity.markWorkoutStarted(activity);
				activity.startTimer();
				break;
			case 2:
				WorkoutActivity.setPaused(activity, true);
				break;
			case 3:
				WorkoutActivity.setPaused(activity, false);
				break;
			case 4:
				activity.setupCompleteButton();
				break;
			case 5:
				activity.abortWorkout();
				break;
			case 6:
				activity.updateForTime(msg.arg2);
				break;
			case 7:
				TextView debugText = (TextView) activity.findViewById(R.id.textViewDebug);
				debugText.setText("Workout: " + stringParam);
				break;
			case 8:
				int workoutIndex = msg.arg2;
				// A negative index leaves the current workout unchanged, e.g. arg2 of -1 keeps
				// activity.workout as it was.
				if (workoutIndex >= 0) {
					activity.workout = ((C25kAndroidApplication) activity.getApplication())
							.getTrainingPlan().getWorkout(workoutIndex);
				}
				break;
			case 11:
				activity.setPlayerState(false, true);
				break;
			case 12:
				activity.setPlayerState(false, false);
				break;
			case 13:
				activity.setPlayerState(true, false);
				break;
			case 14:
			// Kinds 14 and 15 share the same call as kind 13.
			case 15:
				activity.setPlayerState(true, false);
				break;
			case 16:
				WorkoutActivity.setSongTitle(activity, stringParam);
				break;
			case 17:
				WorkoutActivity.updateAlbumArt(activity, stringParam);
				break;
			case 21:
			case 23:
			case 24:
			case 25:
				// These kinds pass their own number through unchanged, e.g. 24 calls showGpsStatus
				// with 24.
				WorkoutActivity.showGpsStatus(activity, msg.arg1);
				break;
			case 22:
				// Kind 22 shows the status of kind 21 and then opens the GPS dialog.
				WorkoutActivity.showGpsStatus(activity, 21);
				activity.showGpsDialog();
				break;
			case 26:
				// Show the GPS status
				debugText = (TextView) activity.findViewById(R.id.textViewDebug);
				debugText.setText("GPS: " + stringParam);
				break;
			default:
				break;
		}
	}
}
