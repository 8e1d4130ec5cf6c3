/*
 * Long-press handler on LogDetailsActivity that writes the workout's GPS route out and offers it
 * for sharing. It copies the route to downloads, then exports a KML file and, when a path comes
 * back, opens a share chooser with that file attached; a null path shows a failure toast.
 */
package com.pelvivio.aps.pbk.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.pelvivio.aps.app.R;

final class KmlExportLongClickListener implements View.OnLongClickListener {
	final LogDetailsActivity activity;
	
	KmlExportLongClickListener(LogDetailsActivity logDetailsActivity) {
		this.activity = logDetailsActivity;
	}
	
	@Override
	public final boolean onLongClick(View view) {
		// The exportToDownloads result only controls the toast; the KML export runs either way.
		if (activity.workout.routeData.exportToDownloads() != null) {
			Toast.makeText(activity, "Exported GPS route to sdcard", Toast.LENGTH_SHORT).show(); //$NON-NLS-1$
		}
		
		final String routeFile = activity.workout.routeData.exportKml();
		
		if (routeFile != null) {
			Intent intent = new Intent(Intent.ACTION_SEND);                
			intent.setType("application/vnd.google-earth.kml+xml"); //$NON-NLS-1$
			intent.putExtra(Intent.EXTRA_SUBJECT, "Couch-to-5k " + activity.workout.title + " KML file"); //$NON-NLS-1$ //$NON-NLS-2$
			intent.putExtra(Intent.EXTRA_TEXT, "Your " + activity.workout.title + " workout route is in attachment"); //$NON-NLS-1$ //$NON-NLS-2$
			Uri outputUri = Uri.parse("file://" + routeFile.replaceFirst("/mnt", "")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			intent.putExtra(Intent.EXTRA_STREAM, outputUri);
			activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.dialog_share_kml)));	
		}
		else {
			Toast.makeText(activity, activity.getResources().getString(R.string.toast_kml_export_failure), Toast.LENGTH_SHORT).show();
		}

		// Returning true consumes the long press whatever the export outcome, so no normal click
		// follows it.
		return true;
	}
}
