package com.pelvivio.aps.pbk.training;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import junit.framework.Assert;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class handles the persistence of the user data for a workout. This data
 * is stored in the following file: workout_<workoutIndex>_<planId>.json
 */
public final class WorkoutData {

	public final Workout workout;

	public int status;
	public int exercisingTime;
	public int elapsedTime;
	public int feeling;
	public long completionTime;
	public String comments;
	private int activeTrainerId;

	private String jsonFileName;

	protected WorkoutData(Workout target) {
		workout = target;

		status = 0;
		exercisingTime = 0;
		elapsedTime = 0;
		feeling = 0;
		comments = new String();
		activeTrainerId = -1;

		jsonFileName = null;
	}

	/**
	 * Cached on first use: for index 5 the name is workout_005_<planId>.json. A negative index
	 * fails the assertion.
	 */
	private String getFileName() {
		// Cache the name
		if (jsonFileName == null) {
			// Validate
			Assert.assertTrue("WorkoutUserData file path requested for index "
					+ workout.workoutIndex, workout.workoutIndex >= 0);

			// Create
			jsonFileName = String
					.format("workout_%03d_%s.json", workout.workoutIndex, workout.plan.planId);
		}

		return jsonFileName;
	}

	/**
	 * Returns 0 when no weight is stored or under one second was exercised. Example: 70 kg is
	 * about 154.3 lb, and 3 miles in 1800 s is 6 mph. That speed gives a rate of about 0.0755 per
	 * pound per minute, or about 349 calories over 30 minutes.
	 */
	public final float calculateCalories() {
		// Get the weight from preferences, converted from kg to pounds
		float weight = workout.plan.context.getSharedPreferences(
				"personal_info_pref", Context.MODE_PRIVATE).getInt("personal_weight", 0) * 2.2046F;

		double distance = workout.getDistance(2, false); // distance in miles
		// Milliseconds are truncated to whole seconds.
		long exercisingTimeSecs = exercisingTime / 1000;
		float calories;
		if (exercisingTimeSecs == 0)
			calories = 0;
		else {
			// speed in mph
			float speed = (float) (distance * 3600.0 / exercisingTimeSecs);
			// rate from the speed, scaled by the weight and the number of minutes
			calories = (float) ((speed * (0.000455 * speed) + (0.0395 + 0.00327 * speed))
					* weight * exercisingTimeSecs / 60.0);
		}

		return calories;
	}

	public final Date getCompletionDate() {

		// completionTime is in milliseconds since the epoch. If it was never set it is 0.
		return new Date(completionTime);
	}

	/**
	 * Load the workout data from a JSON file
	 */
	public final boolean load() {

		// Read input
		try {
			// Open the file
			if (workout.plan.context.getFileStreamPath(getFileName()).exists()) {
				FileInputStream in = workout.plan.context.openFileInput(getFileName());
				ByteArrayOutputStream bout = new ByteArrayOutputStream();
				
				// Read file
				byte[] buffer = new byte[1024];
				int size;
				while ((size = in.read(buffer)) != -1)
					bout.write(buffer, 0, size);
				in.close();

				// Convert to JSON
				byte[] jsonBytes = bout.toByteArray();
				String jsonString = new String(jsonBytes);

				// Extract fields
				JSONObject json = new JSONObject(jsonString);
				// Only keys present in the file overwrite fields; missing keys keep their current
				// values. If parsing fails partway, fields read before the error stay changed.
				if (json.has("Status"))
					status = json.getInt("Status");
				if (json.has("ExercisingTime"))
					exercisingTime = json.getInt("ExercisingTime");
				if (json.has("ElapsedTime"))
					elapsedTime = json.getInt("ElapsedTime");
				if (json.has("Feeling"))
					feeling = json.getInt("Feeling");
				if (json.has("Comments"))
					comments = json.getString("Comments");
				if (json.has("DateOfCompletion"))
					completionTime = json.getLong("DateOfCompletion");
				if (json.has("ActiveTrainerId"))
					activeTrainerId = json.getInt("ActiveTrainerId");

				return true;
			}
		} catch (FileNotFoundException e) {
			Log.e("TrainingPlans", "Error while reading JSON data", e);
		} catch (IOException e) {
			Log.e("TrainingPlans", "Error while reading JSON data", e);
		} catch (JSONException e) {
			Log.e("TrainingPlans", "Error while reading JSON data", e);
		}

		// false means the file is missing or could not be read or parsed.
		return false;
	}

	/**
	 * Save a workout's information to a JSON file
	 */
	public final boolean save() {
		boolean success = false;

		// Validate and convert
		JSONObject json = new JSONObject();
		try {
			// These key names must match the ones read in load.
			json.put("Status", status);
			json.put("ExercisingTime", exercisingTime);
			json.put("ElapsedTime", elapsedTime);
			json.put("Feeling", feeling);
			json.put("Comments", comments);
			json.put("DateOfCompletion", completionTime);
			json.put("ActiveTrainerId", activeTrainerId);

		} catch (JSONException e) {
			Log.e("TrainingPlans", "Error while building JSON data", e);
			return false;
		}

		// Write to file
		try {
			// MODE_PRIVATE rewrites the file rather than appending to it.
			FileOutputStream out = workout.plan.context.openFileOutput(getFileName(), Context.MODE_PRIVATE);
			out.write(json.toString(4).getBytes());
			out.close();
			success = true;
		} catch (FileNotFoundException e) {
			Log.e("TrainingPlans", "Error while writing JSON data", e);
		} catch (IOException e) {
			Log.e("TrainingPlans", "Error while writing JSON data", e);
		} catch (JSONException e) {
			Log.e("TrainingPlans", "Error while writing JSON data", e);
		}

		return success;
	}

}
