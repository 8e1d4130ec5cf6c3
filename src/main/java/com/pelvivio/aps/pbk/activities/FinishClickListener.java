/*
 * Click handler that closes the TrainingPlanUnlocked screen by calling finish on it.
 */
package com.pelvivio.aps.pbk.activities;

import android.view.View;

final class FinishClickListener
        implements android.view.View.OnClickListener {

    FinishClickListener(TrainingPlanUnlocked trainingplanunlocked) {
        unlocked = trainingplanunlocked;
    }

    public final void onClick(View view) {
        unlocked.finish();

    }


    final TrainingPlanUnlocked unlocked;
}
