/*
 * Pairs a plan id with its display title for the plan selection list.
 */
package com.pelvivio.aps.pbk.activities;

final class TrainingPlanItem {

    String planId;
    String title;


    TrainingPlanItem(String planId, String title)
    {
        this.planId = planId;
        this.title = title;
    }
}
