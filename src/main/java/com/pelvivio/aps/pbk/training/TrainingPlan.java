/*
 * Builds one training plan from the index-th entry of several parallel string-array resources and
 * from the XML resource xml/training_plan_<planId>. That XML is parsed into Workout objects, each
 * holding an ordered list of Exercise segments laid end to end on a point timeline. The plan also
 * reports whole weeks since its latest completed workout, and on first request it creates its
 * TrainingSchedule from xml/training_schedule_<planId> and caches it.
 */
package com.pelvivio.aps.pbk.training;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.pelvivio.aps.app.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import junit.framework.Assert;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents a particular training plan loaded from XML data
 * and holds an array of all the workouts
 */
public final class TrainingPlan {
	// Methods
	protected TrainingPlan(TrainingPlanList planList, Context context, int index) {
		
		this.planList = planList;
		
		this.context = context;
		this.index = index;
		
		// Initialize plan data based on array resources
		workouts = new ArrayList();
		schedule = null;
		
		Resources resources = this.context.getResources();
		
		String[] plansId = resources.getStringArray(R.array.training_plans_id);
		String[] plansName = resources.getStringArray(R.array.training_plans_name);
		String[] plansDescription = resources.getStringArray(R.array.training_plans_description);
		String[] plansAttendMessages = resources.getStringArray(R.array.training_plans_attend_message);
		String[] plansMessages = resources.getStringArray(R.array.training_plans_message);
		String[] plansFinalMessages = resources.getStringArray(R.array.training_plans_message_final);
		String[] plansGpsMessages = resources.getStringArray(R.array.training_plans_message_gps);
		String[] plansGpsFinalMessages = resources.getStringArray(R.array.training_plans_message_gps_final);
		
		// A bad index or a text array whose length differs from training_plans_id fails an
		// assertion, which throws before any field is assigned.
		Assert.assertTrue("Training plan index out of bounds", (this.index >= 0) && (this.index < plansId.length));
		Assert.assertEquals("Training plan items count mismatch", plansId.length, plansName.length);
		Assert.assertEquals("Training plan items count mismatch", plansId.length, plansDescription.length);
		Assert.assertEquals("Training plan items count mismatch", plansId.length, plansAttendMessages.length);
		Assert.assertEquals("Training plan items count mismatch", plansId.length, plansMessages.length);
		Assert.assertEquals("Training plan items count mismatch", plansId.length, plansFinalMessages.length);
		Assert.assertEquals("Training plan items count mismatch", plansId.length, plansGpsMessages.length);
		Assert.assertEquals("Training plan items count mismatch", plansId.length, plansGpsFinalMessages.length);
		
		planId = plansId[this.index];
		name = plansName[this.index];
		description = plansDescription[this.index];
		attendMessage = plansAttendMessages[this.index];
		message = plansMessages[this.index];
		finalMessage = plansFinalMessages[this.index];
		gpsMessage = plansGpsMessages[this.index];
		gpsFinalMessage = plansGpsFinalMessages[this.index];
		eventTag = resources.getStringArray(R.array.training_plans_lock)[this.index];
		eventName = resources.getStringArray(R.array.training_plans_event_name)[this.index];
		
		int resourceId = resources.getIdentifier("xml/training_plan_" + planId, null, this.context.getPackageName());				
		Assert.assertTrue("Training plan XML resource not found", resourceId != 0);
		
		loadPlanXml(resourceId);
	}
	
	/**
	 * Reads a nested dictionary layout by depth. A <dict> at depth 2 starts a workout and one at
	 * depth 4 starts an exercise. Keys at depth 3 belong to the workout and keys at depth 5 to the
	 * current exercise. Each value comes from the TEXT event after its key, string or integer
	 * start tag and is paired with the most recent key.
	 */
	private void loadPlanXml(int resourceId) {

		XmlResourceParser parser = context.getResources().getXml(resourceId);

		try {
			Workout workout = null;
			Exercise exercise = null;			
			boolean firstExercise = false;
			
			String tag = null;
			String subtag = null;
			String key = null;
			int tagDepth = 0;

			while (parser.getEventType() != XmlResourceParser.END_DOCUMENT) {

				if (parser.getEventType() == XmlResourceParser.START_TAG) {
					
					tag = parser.getName();
					subtag = null;
					tagDepth = parser.getDepth();

					if (tag.equals("dict")) {						
						
						// Clearing the key on every new dictionary stops a value from reusing a
						// key left over from the previous workout or exercise.
						key = null;
						
						if (tagDepth == 2) {
							
							// This is a workout
														
							workout = new Workout(this);
							
							// Set to the workout's position in workouts before adding it, e.g. the
							// third workout gets 2.
							workout.workoutIndex = workouts.size();
							
							workout.workoutData.load();						
							workouts.add(workout);						
							firstExercise = true;
							exercise = null;
							
						} else if (tagDepth == 4) {
							
							// This is an exercise							
							Assert.assertNotNull("Exercise has no parent", workout);
							
							exercise = new Exercise(this);
							exercise.index = workout.segments.size();
							
							// The first exercise dictionary of each workout is parsed into an
							// object that never joins segments, yet its duration still advances
							// pointCount below, so the first kept segment starts at that offset.
							// Both that skipped object and the next exercise get index 0.
							if (firstExercise) {								
								// The first item is skipped
								firstExercise = false;								
							} else {								
								workout.segments.add(exercise);								
							}
							
						} else {

							Assert.fail("Training plan file is broken: <" + tag + "> depth=" + tagDepth);
						}
					} else if (tag.equals("key") || tag.equals("string") || tag.equals("integer")) {
						
						// This is a new data value (which will be parsed in the next TEXT event)
						subtag = tag;
					}
				} else if (parser.getEventType() == XmlResourceParser.END_TAG) {
					// Noop
				} else if (parser.getEventType() == XmlResourceParser.TEXT) {
					
					// This is a data value
					if (subtag.equals("key")) {
						if ((tagDepth == 3) || (tagDepth == 5)) {
							key = parser.getText();
						} else {
							Assert.fail("Training plan file is broken: <key> depth=" + tagDepth);
						}
					} else if (subtag.equals("string")) {
						
						Assert.assertNotNull("String value has no key", key);
						
						if (tagDepth == 3) {
							Assert.assertNotNull("Orphan string value", workout);
							if (key.equals("description")) {
								workout.subtitle = parser.getText();
							} else if (key.equals("name")) {
								workout.title = parser.getText();
							}
						} else if (tagDepth == 5) {
							Assert.assertNotNull("Orphan string value", exercise);
							if (key.equals("name")) {
								exercise.name = parser.getText();
							}
						} else {
							Assert.fail("Training plan file is broken: <string> depth=" + tagDepth);
						}
					} else if (subtag.equals("integer")) {
						Assert.assertNotNull("String value has no key", key);
						if (tagDepth == 5) {
							Assert.assertNotNull("Orphan string value", exercise);
							if (key.equals("duration")) {
								// startOffset is the points already used. For example, durations
								// 60, 120 and 300 give the kept segments offsets 60 and 180 and a
								// final pointCount of 480. A duration of 0 or less removes the
								// exercise and adds no points. Non-numeric text makes parseInt
								// throw NumberFormatException.
								exercise.startOffset = workout.pointCount;
								exercise.duration = Integer.parseInt(parser.getText());
								if (exercise.duration <= 0) {
									// Remove this item, zero-length exercises are not supported
									workout.segments.remove(exercise);
								} else
									workout.pointCount += exercise.duration;
							} else if (key.equals("type")) {
								exercise.type = Integer.parseInt(parser.getText());
							}
						} else {
							Assert.fail("Training plan file is broken: <integer> depth=" + tagDepth);
						}
					}
				}

				parser.next();
			}

			parser.close();

		} catch (XmlPullParserException e) {
			Assert.fail("Error while loading training plan XML file: " + e.getMessage());
		} catch (IOException e) {
			Assert.fail("Error while loading training plan XML file: " + e.getMessage());
		}
	}
	
	/**
	 * Finds the latest completionTime among workouts with status 3 and returns the whole weeks
	 * since then, truncated, e.g. 20 days ago gives 2. Returns 0 when no workout is completed.
	 */
	public final int getElapsedWeeks() {
		if (workouts != null) {
			long currentDate = (new Date()).getTime();			
			long lastWorkoutCompletionDate = 0;
			
			for (Object obj : workouts) {
				Workout workout = (Workout) obj;
				WorkoutData workoutData = workout.workoutData;
				
				// Status 3 marks a completed workout
				if ((workoutData.status == 3) && (workoutData.completionTime > lastWorkoutCompletionDate)) {
					lastWorkoutCompletionDate = workoutData.completionTime;
				}
			}
			
			if (lastWorkoutCompletionDate > 0) {
				// Get difference in milliseconds
				long elapsedMilliseconds = currentDate - lastWorkoutCompletionDate;
				
				// Convert into weeks
				return (int) (elapsedMilliseconds / (1000 * 60 * 60 * 24 * 7));
			}			
		}
		
		return 0;
	}
	
	/**
	 * Assert.fail throws AssertionFailedError, so an out-of-range index ends in that error rather
	 * than a null result.
	 */
	public final Workout getWorkout(int workoutIndex) {
		Workout w = null;
		try{
			w = (Workout) workouts.get(workoutIndex);
		} catch (IndexOutOfBoundsException e) {
			Assert.fail("Workout index " + workoutIndex + " out of bounds");
		}
		return w;		
	}
	
	/**
	 * Created and loaded once, so later calls return the same schedule object.
	 */
	public final TrainingSchedule getSchedule() {		
		if (schedule == null) {
			schedule = new TrainingSchedule(this);
		
			int resourceId = context.getResources().getIdentifier("xml/training_schedule_" + planId, null, context.getPackageName());
			Assert.assertTrue("Training days XML resource not found", resourceId != 0);
			
			schedule.loadSchedule(resourceId);
		}
		
		return schedule;
	}
	
	final TrainingPlanList planList;
	public Context context;
	private int index;
	
	// Data fields
	public String planId;
	public String name;
	public String description;
	public String attendMessage;
	public String message;
	public String finalMessage;
	public String gpsMessage;
	public String gpsFinalMessage;
	public String eventTag; // the unlock key of an event plan, "" for the others
	public String eventName;
	/**
	 * Workout objects in file order; each one's workoutIndex equals its position here.
	 */
	public ArrayList workouts;
	
	// Schedule item list
	private TrainingSchedule schedule;
}
