package com.pelvivio.aps.pbk.training;

/**
 * Represents a workout item to schedule a period of exercise
 */
public final class Exercise {
	// Methods
	protected Exercise(TrainingPlan plan) {
		
		this.plan = plan;
		index = -1;
		type = -1;
		name = null;
		duration = -1;
	}
	
	/**
	 * Half-open range: offset 60 with duration 30 covers positions 60 to 89.
	 */
	public final boolean isActiveAt(int position) {
		return (position >= startOffset) && (position < (startOffset + duration));
	}
	
	// Data fields
	
	final TrainingPlan plan;

	public int index;
	public int type;
	public String name;
	public int startOffset;
	public int duration;
}
