package com.pelvivio.aps.pbk.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.pelvivio.aps.app.C25kAndroidApplication;
import com.pelvivio.aps.app.R;
import com.flurry.android.FlurryAgent;

/**
 * Region "mainland" opens the Baidu map; any other region tries Google Maps, then Baidu, then
 * shows a dialog.
 */
final class MapOpenClickListener implements View.OnClickListener {
	final LogDetailsActivity activity;
	
	MapOpenClickListener(LogDetailsActivity logDetailsActivity) {
		this.activity = logDetailsActivity;
	}
		
	@Override
	public final void onClick(final View view) {
		// Short-circuit evaluation means importFromDownloads runs only when the signature is invalid and
		// the workout has no route.
		if (((C25kAndroidApplication) activity.getApplication()).isSignatureValid() == false &&
				activity.workout.routeData.hasRoute() == false &&
				activity.workout.routeData.importFromDownloads() != null) {
			Toast.makeText(activity, "Imported GPS route from sdcard", Toast.LENGTH_SHORT).show(); //$NON-NLS-1$
		}

		SharedPreferences settingsPreferences = PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext());
		// An unset region falls back to R.string.default_region.
		String region = settingsPreferences.getString("settings_regions", activity.getString(R.string.default_region)); //$NON-NLS-1$
		
		//Start map activity based on region file
		if(region.equals("mainland")){ //$NON-NLS-1$
			final Intent baidumap = new Intent().setClass(activity, LogBaiduMapActivity.class);
			// With no workout, the map starts without an index extra.
			if (activity.workout != null) {
				baidumap.putExtra("EXTRA_WORKOUT_INDEX", activity.workout.workoutIndex);
			}
			activity.startActivity(baidumap);
		} else {
			try {
				//The app will crash if the Google Maps library is absent. Attempt to load class first.
				Class.forName("com.google.android.maps.MapActivity"); //$NON-NLS-1$
				FlurryAgent.logEvent("JOURNAL_MAP_VIEW"); //$NON-NLS-1$
				final Intent map = new Intent().setClass(activity, LogMapActivity.class);
				if (activity.workout != null) {
					map.putExtra("EXTRA_WORKOUT_INDEX", activity.workout.workoutIndex);
				}
				activity.startActivity(map);
			} catch (Exception e) {
				// Reached on any exception in the try, including ClassNotFoundException and a
				// failure to start the activity.
				Log.e("LogDetailsActivity", "Google Maps library not found", e); //$NON-NLS-1$ //$NON-NLS-2$
				FlurryAgent.logEvent("DEVICE_HAS_NO_MAP_VIEW");
				
				//Class not found. Attempt to launch Baidu Map instead
				try {
					Class.forName("com.baidu.mapapi.map.MapView"); //$NON-NLS-1$
					//Found it. Reset the region to the default one
					final SharedPreferences.Editor editor = settingsPreferences.edit();
					// commit() writes the region reset synchronously before the map launches.
					editor.putString("settings_regions", activity.getString(R.string.default_region)); //$NON-NLS-1$
					editor.commit();
					//Finally, launch the map
					final Intent baidumap = new Intent().setClass(activity, LogBaiduMapActivity.class);
					if (activity.workout != null) {
						baidumap.putExtra("EXTRA_WORKOUT_INDEX", activity.workout.workoutIndex);
					}
					activity.startActivity(baidumap);
				} catch (Exception e1) {
					//The Baidu Map library is also not found, so tell the user that maps are missing
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					// Neither map library loaded, so the dialog's only button just cancels it.
					builder.setMessage(R.string.dialog_maps_missing_label)
						.setCancelable(true)
						.setNegativeButton(R.string.dialog_maps_missing_ok, new MapsMissingDialogListener(this));
					
					AlertDialog alert = builder.create();
					alert.setTitle(R.string.dialog_maps_missing_title);
					alert.show();
				}
			}
		}
	}
}
