/*
 * Requires at least one configured training plan and resolves plan ids to new TrainingPlan
 * objects, each of which reparses its plan XML.
 */
package com.pelvivio.aps.pbk.training;

import android.content.Context;
import android.content.res.Resources;

import com.pelvivio.aps.app.R;

import junit.framework.Assert;

/**
 * Represents all the available training plans in the app
 */
public final class TrainingPlanList {
	// Methods	
	public TrainingPlanList(Context context) {
		this.context = context; 
		
		Resources resources = this.context.getResources();
		planCount = resources.getStringArray(R.array.training_plans_id).length;
		Assert.assertTrue("No training plan found", planCount > 0);
		// The name and description arrays must match the id array in length, or an assertion
		// throws.
		Assert.assertEquals("Training plan count mismatch", planCount, resources.getStringArray(R.array.training_plans_name).length);
		Assert.assertEquals("Training plan count mismatch", planCount, resources.getStringArray(R.array.training_plans_description).length);
	}
	
	/**
	 * A null id picks the first plan, and an unknown id also falls back to plan 0 instead of
	 * failing.
	 */
	public final TrainingPlan getPlan(String planId) {
		String[] planIds = this.context.getResources().getStringArray(R.array.training_plans_id);
		
		int planIndex = 0;
		for (String id : planIds) {
			if (planId == null || id.equals(planId)) {
				return new TrainingPlan(this, this.context, planIndex);
			}
			planIndex++;
		}
		
		// If plan not found, specify the first plan by default
		return new TrainingPlan(this, this.context, 0);
	}

	private Context context;
	private int planCount;
}
