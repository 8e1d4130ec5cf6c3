package com.pelvivio.aps.pbk.training;

import android.content.Context;
import android.location.Location;
import android.os.Environment;
import android.util.Log;

import com.pelvivio.aps.app.R;
import com.google.android.maps.GeoPoint;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import junit.framework.Assert;

/**
 * This class handles the caching of the points in the route for a workout.
 * These points are the accumulation of the GPS locations read while doing the
 * workout. They are stored in a binary file, one record per point.
 * 
 */
public final class RouteData {

	public final Workout workout;

	private String routeFileName;
	private FileOutputStream outputStream;

	public int pointCount;
	public boolean needsRecount;

	protected RouteData(Workout target) {
		workout = target;

		routeFileName = null;
		outputStream = null;
		pointCount = 0;
		needsRecount = true;
	}

	/**
	 * The name is cached on first use, so changing workoutIndex later does not rename the file.
	 * %03d pads to at least three digits: index 7 gives route_007_<planId>.dat. A negative index
	 * fails the assertion.
	 */
	public final String getFileName() {
		// Cache the name
		if (routeFileName == null) {
			// Validate
			Assert.assertTrue("RouteData file path requested for index " + workout.workoutIndex,
					workout.workoutIndex >= 0);

			// Create
			routeFileName = String.format("route_%03d_%s.dat", workout.workoutIndex,
					workout.plan.planId);
		}

		return routeFileName;
	}

	/**
	 * Retrieve the number of points in the append-only route file.
	 */
	private void refreshPointCount() {
		// Each record is 32 bytes long
		pointCount = (int) (workout.plan.context.getFileStreamPath(getFileName()).length() / 32L);
		// The integer division drops a trailing partial record. A missing file has length 0 and so
		// counts as 0 points.
		needsRecount = false;
	}

	/**
	 * Add a new point to the route file just as we've collected a new one.
	 */
	public final void addLocation(Location point, int exerciseIndex) {
		// Validate data
		if ((point.getLatitude() == Double.MIN_VALUE) || (point.getLongitude() == Double.MIN_VALUE))
			return;

		// If the file is not opened, do so and refresh the point count
		if (outputStream == null) {
			// Recounting before opening makes pointCount include the records already in the file,
			// so new appends continue that count.
			refreshPointCount();
			try {
				outputStream = workout.plan.context.openFileOutput(getFileName(),
						Context.MODE_APPEND);
			} catch (FileNotFoundException e) {
				Log.e("TrainingPlans", "Error while creating output file", e);
				return;
			}
		}

		// Write point as one record, built in memory and appended in one write
		ByteArrayOutputStream record = new ByteArrayOutputStream(32);
		DataOutputStream out = new DataOutputStream(record);
		// Each record is 32 bytes: latitude, longitude and time take 8 each, accuracy, bearing and
		// speed take 2 each as shorts, and satellites and exercise index take 1 each.
		// refreshPointCount and every reader below depend on this exact layout.
		try {
			out.writeDouble(point.getLatitude());
			out.writeDouble(point.getLongitude());
			out.writeLong(point.getTime());
			// The division truncates, so an accuracy of 250 is stored as 2.
			out.writeShort((short) (point.getAccuracy() / 100));
			out.writeShort((short) (point.getBearing() / 100));
			out.writeShort((short) (point.getSpeed() / 100));
			out.writeByte(point.getExtras() != null ? point.getExtras().getInt("satellites", 0)
					: 0);
			// Only the low 8 bits are kept. An index of -1 or 255 reads back as -1, which the
			// readers treat as a break marker.
			out.writeByte(exerciseIndex);
			outputStream.write(record.toByteArray());
			// The count grows only after the whole record has been written.
			pointCount++;
		} catch (IOException e) {
			Log.e("TrainingPlans", "Error while creating output file", e);
		}
	}

	/**
	 * End the accumulation of points, by closing the route file.
	 */
	public final void closeOutput() {
		// Close
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (IOException e) {
				Log.e("TrainingPlans", "Error while closing output file", e);
			}
			// Clearing the stream makes the next addLocation reopen the file in append mode and
			// recount first.
			outputStream = null;
		}
	}

	/**
	 * Check if the route contains points
	 */
	public final boolean hasRoute() {
		// Ensure the route data's point count is up to date
		if (needsRecount)
			refreshPointCount();

		// Check if the point count is zero
		return (pointCount > 0);
	}

	/**
	 * Compute the distance covered by this workout. This is an expensive
	 * operation: it reads the whole route file. A break marker restarts the
	 * distance accumulation from the next point.
	 */
	public final double computeDistance() {
		// Location.distanceBetween gives meters, and they are summed in a double.
		double totalDistance = 0;
		float tempDistance[] = new float[1];
		double lastLatitude = 0;
		double lastLongitude = 0;
		boolean pastFirstPoint = false;

		// Ensure the route data's point count is up to date
		if (needsRecount)
			refreshPointCount();

		// Read input
		if (pointCount < 2)
			return 0;
		FileInputStream inputStream;
		if (workout.plan.context.getFileStreamPath(getFileName()).exists()) {
			try {
				inputStream = workout.plan.context.openFileInput(getFileName());

				// Retrieve file
				DataInputStream in = new DataInputStream(inputStream);
				// Only pointCount records are read, even if the file has grown since the count was
				// taken.
				for (int i = 0; i < pointCount; i++) {

					double latitude = in.readDouble();
					double longitude = in.readDouble();
					// 15 bytes are time (8), three shorts (6) and satellites (1). The next byte is
					// the exercise index.
					in.skipBytes(15); // skip time, accuracy, bearing, speed and satellites

					// Check if this is a break point
					int segmentMarker = in.readByte();
					// A break forgets the previous point, so no distance is counted across the gap
					// between segments.
					if (segmentMarker == -1) {
						lastLatitude = 0;
						lastLongitude = 0;
						pastFirstPoint = false;
						continue;
					}

					// Skip repeated and invalid points
					if (((latitude == lastLatitude) && (longitude == lastLongitude))
							|| (latitude == Double.MIN_VALUE) || (longitude == Double.MIN_VALUE))
						continue;

					// Keep track of total distance
					if (pastFirstPoint) {
						// Compute the distance between this point and the
						// previous one
						Location.distanceBetween(lastLatitude, lastLongitude,
								latitude, longitude, tempDistance);
						totalDistance += tempDistance[0];
					} else
						pastFirstPoint = true;

					lastLatitude = latitude;
					lastLongitude = longitude;
				}

				inputStream.close();

			} catch (FileNotFoundException e2) {
				Log.e("TrainingPlans", "Error while reading input file", e2);
			} catch (IOException e) {
				Log.e("TrainingPlans", "Error while reading input file", e);
			}
		}

		return totalDistance;
	}

	/**
	 * Load all the routes for a particular workout. This operation is expensive
	 * because it reads the whole input file, and it returns a list of segments
	 * which are all in memory at the same time.
	 */
	public final ArrayList loadRoutes() {
		// The result is a list of routes, each a list of GeoPoint. Routes with fewer than two
		// points are dropped.
		ArrayList routes = new ArrayList();
		ArrayList currentRoute = new ArrayList();
		int lastLatitude = 0;
		int lastLongitude = 0;
		FileInputStream inputStream;
		boolean wasBreak = false;

		// Ensure the route data's point count is up to date
		if (needsRecount)
			refreshPointCount();

		// Read input file
		if (workout.plan.context.getFileStreamPath(getFileName()).exists()) {
			try {
				inputStream = workout.plan.context.openFileInput(getFileName());

				// Retrieve file
				DataInputStream in = new DataInputStream(inputStream);
				for (int i = 0; i < pointCount; i++) {
					double latitude = in.readDouble();
					double longitude = in.readDouble();
					in.skipBytes(15); // skip time, accuracy, bearing, speed and satellites

					// Check if this is a break point
					int segmentMarker = in.readByte();
					if (segmentMarker == -1) {
						// Consecutive break markers close the current route only once.
						if (!wasBreak) {
							// Add the route we've accumulated so far as a
							// segment
							if (currentRoute.size() > 1)
								routes.add(currentRoute);

							// Start a new route
							currentRoute = new ArrayList();
						}

						wasBreak = true;
						continue;
					}

					// Skip invalid points
					if ((latitude == Double.MIN_VALUE) || (longitude == Double.MIN_VALUE))
						continue;

					// Ensure that the geopoint is really different than the
					// last point (for efficiency)
					int iLatitude = (int) (latitude * 1E6);
					// Coordinates become integer microdegrees, truncated: 45.1234567 gives
					// 45123456. A point equal to the previous one at this precision is not added.
					int iLongitude = (int) (longitude * 1E6);
					if ((iLatitude != lastLatitude) || (iLongitude != lastLongitude))
						currentRoute.add(new GeoPoint(iLatitude, iLongitude));
					lastLatitude = iLatitude;
					lastLongitude = iLongitude;
					wasBreak = false;
				}

				// Add the last route if applicable
				if (currentRoute.size() > 1)
					routes.add(currentRoute);

				inputStream.close();

			} catch (FileNotFoundException e2) {
				Log.e("TrainingPlans", "Error while reading input file", e2);
			} catch (IOException e) {
				Log.e("TrainingPlans", "Error while reading input file", e);
			}
		}

		return routes;
	}

	/**
	 * Load all the routes for a particular workout as Baidu geo points. This
	 * operation is expensive because it reads the whole input file, and it
	 * returns a list of segments which are all in memory at the same time.
	 */
	public final ArrayList loadBaiduRoutes() {
		// Same parsing as loadRoutes, but with Baidu GeoPoint objects. Any change to the record
		// format must be made in both methods.
		ArrayList routes = new ArrayList();
		ArrayList currentRoute = new ArrayList();
		int lastLatitude = 0;
		int lastLongitude = 0;
		FileInputStream inputStream;
		boolean wasBreak = false;

		// Ensure the route data's point count is up to date
		if (needsRecount)
			refreshPointCount();

		// Read input file
		if (workout.plan.context.getFileStreamPath(getFileName()).exists()) {
			try {
				inputStream = workout.plan.context.openFileInput(getFileName());

				// Retrieve file
				DataInputStream in = new DataInputStream(inputStream);
				for (int i = 0; i < pointCount; i++) {
					double latitude = in.readDouble();
					double longitude = in.readDouble();
					in.skipBytes(15); // skip time, accuracy, bearing, speed and satellites

					// Check if this is a break point
					int segmentMarker = in.readByte();
					if (segmentMarker == -1) {
						if (!wasBreak) {
							// Add the route we've accumulated so far as a
							// segment
							if (currentRoute.size() > 1)
								routes.add(currentRoute);

							// Start a new route
							currentRoute = new ArrayList();
						}

						wasBreak = true;
						continue;
					}

					// Skip invalid points
					if ((latitude == Double.MIN_VALUE) || (longitude == Double.MIN_VALUE))
						continue;

					// Ensure that the geopoint is really different than the
					// last point (for efficiency)
					int iLatitude = (int) (latitude * 1E6);
					int iLongitude = (int) (longitude * 1E6);
					if ((iLatitude != lastLatitude) || (iLongitude != lastLongitude))
						currentRoute.add(new com.baidu.platform.comapi.basestruct.GeoPoint(
								iLatitude, iLongitude));
					lastLatitude = iLatitude;
					lastLongitude = iLongitude;
					wasBreak = false;
				}

				// Add the last route if applicable
				if (currentRoute.size() > 1)
					routes.add(currentRoute);

				inputStream.close();

			} catch (FileNotFoundException e2) {
				Log.e("TrainingPlans", "Error while reading input file", e2);
			} catch (IOException e) {
				Log.e("TrainingPlans", "Error while reading input file", e);
			}
		}

		return routes;
	}

	/**
	 * Check if external storage is available to read
	 */
	private static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Copy the route file of this workout to the Download folder of the
	 * external storage, and return the full path to the copy, or null if the
	 * operation could not be completed.
	 */
	public final String exportToDownloads() {
		// Validate
		final String exportPath = Environment.getExternalStorageDirectory() + "/Download/"
				+ getFileName();
		// Returns null without copying when the route file is missing or external storage is not
		// mounted.
		if (!workout.plan.context.getFileStreamPath(getFileName()).exists()
				|| !isExternalStorageMounted())
			return null;

		// Open the files, closed again on leaving the try
		try (FileInputStream inputStream = workout.plan.context.openFileInput(getFileName());
				FileOutputStream outputStream = new FileOutputStream(exportPath)) {

			// Transfer bytes from in to out
			byte[] buf = new byte[1024];
			int len;
			// read returns -1 at end of stream, which ends the loop.
			while ((len = inputStream.read(buf)) > 0) {
				outputStream.write(buf, 0, len);
			}

			return exportPath;
		} catch (FileNotFoundException e) {
			Log.e("TrainingPlans", "Error while copying file", e);
		} catch (IOException e) {
			Log.e("TrainingPlans", "Error while copying file", e);
		}
		return null;
	}

	/**
	 * Import the route data from a copy saved from a previous export. The
	 * import file should be placed in the Download folder with the specific
	 * route name pattern to signify its association with the current route: for
	 * example, "route_048_abcd-wxyz.dat" for route 48 from the training plan
	 * defined by abcd-wxyz. The method returns the name of the imported
	 * copy, or null if no file was found or the operation could not be
	 * completed.
	 */
	public final String importFromDownloads() {
		// Close the output, if open
		closeOutput();
		
		// Validate
		final String importPath = Environment.getExternalStorageDirectory()
				+ "/Download/" + getFileName();
		// closeOutput above keeps the append stream from writing into the file replaced below. The
		// import is looked up under the same name as the internal route file.
		File importFile = new File(importPath);
		if (!importFile.exists())
			return null;

		needsRecount = true;
		// needsRecount makes the next reader count records from the imported file's length.
		// Open the files, closed again on leaving the try. MODE_PRIVATE truncates, so the
		// imported copy replaces the existing route instead of extending it.
		try (FileInputStream inputStream = new FileInputStream(importPath);
				FileOutputStream outputStream = workout.plan.context.openFileOutput(
						getFileName(), Context.MODE_PRIVATE)) {

			// Transfer bytes from in to out
			byte[] buf = new byte[1024];
			int len;
			while ((len = inputStream.read(buf)) > 0) {
				outputStream.write(buf, 0, len);
			}

			// Returns the internal file name, not the external path.
			return getFileName();
		} catch (FileNotFoundException e) {
			Log.e("TrainingPlans", "Error while copying file", e);
		} catch (IOException e) {
			Log.e("TrainingPlans", "Error while copying file", e);
		}
		return null;
	}

	/**
	 * Export the route of this workout as a KML file in the Download folder,
	 * and return the full path to it, or null if the operation could not be
	 * completed.
	 */
	public final String exportKml() {
		// Validate
		final String exportPath = Environment.getExternalStorageDirectory()
				+ "/Download/"
				+ String.format("route_%03d_%s.kml", workout.workoutIndex,
						workout.plan.planId);
		// Returns null when the route file is missing or external storage is not mounted.
		if (!workout.plan.context.getFileStreamPath(getFileName()).exists()
				|| !isExternalStorageMounted())
			return null;

		try {
			// Build the path string
			StringBuilder pathBuilder = new StringBuilder();
			if (needsRecount)
				refreshPointCount();
			try (FileInputStream inputStream = workout.plan.context.openFileInput(getFileName())) {
				DataInputStream in = new DataInputStream(inputStream);
				// Every record is written, including break markers and invalid points. KML
				// coordinates are longitude,latitude pairs separated by spaces.
				for (int i = 0; i < pointCount; i++) {
					double latitude = in.readDouble();
					double longitude = in.readDouble();

					// Time 8, three shorts 6, satellites 1 and exercise index 1 make up these 16
					// bytes.
					in.skipBytes(16); // skip the rest of the record

					pathBuilder.append(longitude);
					pathBuilder.append(",");
					pathBuilder.append(latitude);
					pathBuilder.append(" ");
				}
			}
			// The template receives the plan name, workout title and coordinate string, in that
			// order.
			String kmlFileText = workout.plan.context.getString(R.string.format_kml_template,
					workout.plan.name, workout.title, pathBuilder.toString());

			// Write to file
			try (FileOutputStream outputStream = new FileOutputStream(exportPath)) {
				outputStream.write(kmlFileText.getBytes());
			}
			return exportPath;

		} catch (FileNotFoundException e) {
			Log.e("TrainingPlans", "Error while exporting to KML", e);
		} catch (IOException e) {
			Log.e("TrainingPlans", "Error while exporting to KML", e);
		}
		return null;
	}

}
