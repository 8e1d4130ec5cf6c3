/*
 * Background task that loads album art for WorkoutActivity: the image named by the first parameter
 * is loaded off the UI thread, then shown in the player sleeve view.
 */
package com.pelvivio.aps.pbk.activities;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.pelvivio.aps.app.R;

final class SleeveLoaderTask extends AsyncTask
{
	final WorkoutActivity activity;
	private String sleeveName;
	
	SleeveLoaderTask(WorkoutActivity workoutActivity) {
		this.activity = workoutActivity;
	}
	
	@Override
	protected final Object doInBackground(final Object[] params) {	        
		// sleeveName is kept in a field so onPostExecute can record which name produced the
		// bitmap; params must be a String array with at least one element.
		sleeveName = ((String[]) params)[0];
		return WorkoutActivity.loadAlbumArt(activity, sleeveName);
	}
	
	@Override
	protected final void onPostExecute(final Object result) {
		final Bitmap bitmap = (Bitmap) result;
		final ImageView imageView = (ImageView) activity.findViewById(R.id.imagePlayerSleeve);
		// A null bitmap leaves the previous art, albumArtUri and image untouched.
		if (bitmap != null) {
			activity.albumArtUri = sleeveName;
			activity.albumArt = bitmap;
			final BitmapDrawable drawable = new BitmapDrawable(activity.albumArt);
			drawable.setFilterBitmap(true);
			imageView.setImageDrawable(drawable);
		}
	}
}
