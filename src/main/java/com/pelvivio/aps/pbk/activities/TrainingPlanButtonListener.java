/*
 * Click handler for TrainingPlanDetails. When the plan's attendMessage is non-empty, it calls
 * shareToWeibo only if ensureWeiboBound returns true. A null or empty message goes to
 * savePlanAndFinish instead.
 */
package com.pelvivio.aps.pbk.activities;

import android.view.View;

final class TrainingPlanButtonListener
        implements android.view.View.OnClickListener {

    TrainingPlanButtonListener(TrainingPlanDetails trainingplandetails) {
        details = trainingplandetails;
    }

    public final void onClick(View view) {
        String message = details.trainingPlan.attendMessage;
        if(message != null && !"".equals(message))
        {
            if(details.ensureWeiboBound())
                details.shareToWeibo(message);
        } else
        {
            details.savePlanAndFinish();
        }
    }


    final TrainingPlanDetails details;
}
