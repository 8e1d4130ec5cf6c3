/*
 * Guards a toggle on the log details screen. Switching it on goes ahead only when the shown
 * workout's status is 3, which leads to ensureWeiboBound; otherwise a dialog is shown and the
 * toggle is switched back off.
 */
package com.pelvivio.aps.pbk.activities;

import android.app.AlertDialog;
import android.widget.CompoundButton;

import com.pelvivio.aps.app.R;

final class FacebookToggleListener implements android.widget.CompoundButton.OnCheckedChangeListener
{
	final LogDetailsActivity logDetailsActivity;

    FacebookToggleListener(LogDetailsActivity logdetailsactivity)
    {
        this.logDetailsActivity = logdetailsactivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean isChecked)
    {
        // Switching off needs no action, so only the on transition is handled.
        if(isChecked)
        {
            if(logDetailsActivity.workout.workoutData.status == 3)
            {
                logDetailsActivity.ensureWeiboBound();
            } else
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(logDetailsActivity);
                builder.setMessage(R.string.dialog_connect_incomplete_fb).setCancelable(true).setNegativeButton(R.string.dialog_maps_missing_ok, new DialogCancelListener(this));
                AlertDialog alertdialog = builder.create();
                alertdialog.setTitle(R.string.dialog_connect_incomplete_title);
                alertdialog.show();
                // Unchecking fires this listener again with isChecked false, which does nothing,
                // so the call does not loop.
                compoundbutton.setChecked(false);
            }
        }
    }
}
