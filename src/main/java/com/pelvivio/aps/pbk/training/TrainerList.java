/*
 * Counts the configured trainers and hands out Trainer objects, building a fresh one on every
 * lookup, so each call rereads resources and, for locked trainers, the saved data file.
 */
package com.pelvivio.aps.pbk.training;

import android.content.Context;
import android.content.res.Resources;

import com.pelvivio.aps.app.R;

import junit.framework.Assert;

public final class TrainerList {
	private Context context;
	private int trainerCount;

	public TrainerList(Context context) {
		this.context = context; 
		
		Resources resources = this.context.getResources();
		trainerCount = resources.getStringArray(R.array.trainers_id).length;
		Assert.assertTrue("No trainer found", trainerCount > 0);
		Assert.assertEquals("Trainer items count mismatch", trainerCount, resources.getStringArray(R.array.trainers_name).length);
	}
	
	public final int getUnlockedCount() {
		int unlockedCount = 0;
		for (int i = 0; i < trainerCount; i++) {
			Trainer trainer = new Trainer(this, context, i, null);
			if (!trainer.locked) unlockedCount++;
		}
		return unlockedCount;
	}
	
	/**
	 * Returns the trainer at position visibleTrainerIndex among those whose locked flag is false,
	 * counting from 0. For example, with lock states [no, yes, no], index 1 gives trainer 2.
	 * Returns null when too few qualify.
	 */
	public final Trainer getLockedTrainer(int visibleTrainerIndex) {		
		int visibleTrainerCount = 0;
		for (int i = 0; i < trainerCount; i++) {
			Trainer trainer = new Trainer(this, context, i, null);
			if (trainer.locked) continue;
			if (visibleTrainerCount == visibleTrainerIndex) return trainer;
			visibleTrainerCount++;
		}
		
		return null;
	}
	
	/**
	 * A null id matches the first trainer. An unknown id falls back to default_trainer_id, and if
	 * that is also absent the assertion throws.
	 */
	public final Trainer getTrainerById(String trainerId, TrainingPlan plan) {
		
		Resources resources = context.getResources();
		String[] trainerIdList = resources.getStringArray(R.array.trainers_id);
		
		// Try with specified trainer id
		int trainerIndex = 0;
		for (String configuredTrainerId : trainerIdList) {
			if (trainerId == null || configuredTrainerId.equals(trainerId)) {
				return new Trainer(this, context, trainerIndex, plan);
			}
			trainerIndex++;
		}
		
		// Get default trainer id from config
		String defaultTrainerId = resources.getString(R.string.default_trainer_id);
		
		// Try with default trainer specified in configuration
		trainerIndex = 0;
		for (String configuredTrainerId : trainerIdList) {
			if (configuredTrainerId.equals(defaultTrainerId)) {
				return new Trainer(this, context, trainerIndex, plan);
			}
			trainerIndex++;
		}
		
		Assert.fail("Trainer id '" + defaultTrainerId + "' doesn't exist");
		
		return null;
	}
}
