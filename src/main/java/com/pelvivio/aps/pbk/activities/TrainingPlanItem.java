package com.pelvivio.aps.pbk.activities;

/**
 * A plan id and title pair shown in the plan selection list.
 */
final class TrainingPlanItem {

    String planId;
    String title;


    /**
     * The byte argument is ignored; it gives package access to the private constructor.
     */
    TrainingPlanItem(String planId, String title, byte marker) {
        this(planId, title);
    }

    private TrainingPlanItem(String planId, String title)
    {
        this.planId = planId;
        this.title = title;
    }
}
