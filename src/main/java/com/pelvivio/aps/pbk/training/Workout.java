package com.pelvivio.aps.pbk.training;

import java.util.ArrayList;
import java.util.Iterator;

import junit.framework.Assert;

/**
 * One workout within a plan. Distance and route points are handled by routeData, and the user's
 * results by workoutData. Both helpers are created together with the workout.
 */
public final class Workout {

	// Workout data
	public final TrainingPlan plan; // reference to the parent training plan
	public int workoutIndex; // the index of the workout within training plan (0 to n-1)
								
	public String title; // a user-friendly title for this workout
	public String subtitle; // a user-friendly subtitle for this workout
	public int pointCount;
	private double cachedDistance; // the distance for this workout in meters (cached value)

	public ArrayList segments; // a list of exercises from this workout

	// Helper objects
	public WorkoutData workoutData;
	public RouteData routeData;

	protected Workout(TrainingPlan inPlan) {
		// Initialize
		plan = inPlan;
		workoutIndex = -1;
		title = null;
		subtitle = null;
		pointCount = 0;
		// -1 means the distance has not been computed yet. getDistance reads the route file while
		// it holds this value.
		cachedDistance = -1;

		// Create empty collections
		segments = new ArrayList();

		// Create helpers
		workoutData = new WorkoutData(this);
		routeData = new RouteData(this);
	}

	/**
	 * An out-of-range index goes to Assert.fail, which throws, so the null return is never
	 * reached.
	 */
	public final Exercise getSegment(int ndx) {
		try {
			return (Exercise) segments.get(ndx);
		} catch (IndexOutOfBoundsException e) {
			Assert.fail("Exercise index " + ndx + " out of bounds");
			return null;
		}
	}

	/**
	 * Offsets outside 0 to pointCount-1 give null. Each exercise covers startOffset up to, but not
	 * including, startOffset + duration. The first match in list order wins.
	 */
	public final Exercise findSegmentAt(long offset) {
		// Check for invalid inputs
		if ((offset < 0) || (offset >= pointCount))
			return null;

		// Find the exercise covering this offset
		for (Iterator iterator = segments.iterator(); iterator.hasNext();) {
			Exercise ex = (Exercise) iterator.next();
			if ((offset >= ex.startOffset) && (offset < ex.startOffset + ex.duration))
				return ex;
		}

		return null;
	}

	// Distance Methods
	public final double getDistance(int units, boolean forceRecomputation) {
		// Get the distance from the route file, or the cache
		if (forceRecomputation || (cachedDistance == -1))
			cachedDistance = routeData.computeDistance();

		// Return the distance in the required units
		if (units == 1)
			return cachedDistance / 1000.0; // kilometers
		else if (units == 2)
			return cachedDistance / 1609.344; // miles
		else
			return cachedDistance; // default meters
	}

	/**
	 * Units as in getDistance: 1 for kilometers, 2 for miles, anything else for meters.
	 * exercisingTime is in milliseconds, so 10000 m over 3600000 ms gives 10 with unit 1.
	 */
	public final double getAverageSpeed(int unit) {
		// Compute the average speed for this workout
		double distance = getDistance(0, false); // distance in meters
		if ((distance <= 0) || (workoutData.exercisingTime <= 0))
			return 0;
		double time = workoutData.exercisingTime / 3600000.0d; // time in hours
																			
		double speed; // speed in meters per hour
		if (unit == 1) // kilometers
			speed = distance / (time * 1000);
		else if (unit == 2) // miles
			speed = distance / (time * 1609.344);
		else
			// meters
			speed = distance / time;

		return speed;
	}

}
