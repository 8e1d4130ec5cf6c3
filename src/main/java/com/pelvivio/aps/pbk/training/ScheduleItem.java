package com.pelvivio.aps.pbk.training;

public final class ScheduleItem {
	// Methods
	protected ScheduleItem(TrainingSchedule schedule, int itemPosition, int type, String text, int number) {
		// Position is the overall index among all schedule items. Number counts only items of the
		// same type, from 0.
		this.schedule = schedule;
		this.position = itemPosition;
		this.type = type;
		this.text = text;
		this.number = number;
	}
	
	// Data fields
	final TrainingSchedule schedule;
	private int position;
	
	// 0 for a period, 1 for a day
	public int type;
	public String text;
	public int number;
}
