/*
 * Single-fix location callback for SearchGeoLocationActivity: it stores the fix in lastLocation,
 * then posts message 0 to geocodeHandler. Storing first matters because the message carries no
 * location of its own.
 */
package com.pelvivio.aps.pbk.activities;

import android.location.Location;
import android.os.Message;

import com.pelvivio.aps.pbk.location.SingleLocationCallback;

final class LocationUpdateListener extends SingleLocationCallback
{
	final SearchGeoLocationActivity activity;
	
	LocationUpdateListener(SearchGeoLocationActivity searchGeoLocationActivity) {
		this.activity = searchGeoLocationActivity;
	}
	
	@Override
	public final void onLocation(final Location location)
	{
		activity.lastLocation = location;

		final Message msg = activity.geocodeHandler.obtainMessage(0);
		activity.geocodeHandler.sendMessage(msg);
	}
}
