/*
 * Click handler for a slide's go button. A workout not yet completed starts at once. For a
 * completed one (status 3), it first shows an erase dialog: yes starts the workout through
 * DeleteConfirmListener, and no only cancels the dialog.
 */
package com.pelvivio.aps.pbk.activities;

import android.app.AlertDialog;
import android.view.View;

import com.pelvivio.aps.app.C25kAndroidApplication;
import com.pelvivio.aps.app.R;

final class WorkoutItemClickListener
        implements android.view.View.OnClickListener {

	WorkoutItemClickListener(WorkoutGalleryAdapter workoutgalleryadapter, int position) {
		adapter = workoutgalleryadapter;
        this.position = position;
	}

	public final void onClick(View view) {
        if(((C25kAndroidApplication)adapter.activity.getApplication()).getTrainingPlan().getWorkout(position).workoutData.status == 3)
        {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(adapter.activity);
            // setCancelable(false) stops back presses from closing the dialog, so one of the two
            // buttons must be used.
            builder.setMessage(R.string.dialog_erase_workout_label).setCancelable(false).setPositiveButton(R.string.dialog_erase_workout_yes, new DeleteConfirmListener(this)).setNegativeButton(R.string.dialog_erase_workout_no, new DeleteCancelListener(this));
            AlertDialog alertdialog = builder.create();
            alertdialog.setTitle(R.string.dialog_erase_workout_title);
            alertdialog.show();
            return;
        }
        adapter.activity.startWorkout(position);
	}

    final WorkoutGalleryAdapter adapter;

    final int position;

}
