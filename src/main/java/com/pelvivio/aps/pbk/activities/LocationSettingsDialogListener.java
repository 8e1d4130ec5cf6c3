/*
 * Dialog button listener that opens the location settings screen built by GpsStatusMonitor,
 * started for a result so WorkoutActivity's onActivityResult later receives request code 1.
 */
package com.pelvivio.aps.pbk.activities;

import android.content.DialogInterface;
import android.content.Intent;

import com.pelvivio.aps.pbk.location.GpsStatusMonitor;

final class LocationSettingsDialogListener implements DialogInterface.OnClickListener {
	final WorkoutActivity activity;
	
	LocationSettingsDialogListener(WorkoutActivity workoutActivity) {
		this.activity = workoutActivity;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		final Intent intent = GpsStatusMonitor.createLocationSettingsIntent();
		activity.startActivityForResult(intent, 1);
	}
}
