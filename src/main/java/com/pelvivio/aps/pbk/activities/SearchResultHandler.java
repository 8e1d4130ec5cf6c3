/*
 * Handler that rebuilds SearchGeoLocationActivity's result list from each message. The list is
 * cleared first; message 0 puts the current location at the top when one is known, and a bundle
 * holding a RESPONSE string is parsed as JSON whose results array is appended as GeocodeResult
 * entries. The adapter is notified after each change so the list view redraws.
 */
package com.pelvivio.aps.pbk.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.pelvivio.aps.http.GeoUtils;
import com.pelvivio.aps.app.R;
import com.pelvivio.aps.pbk.training.GeocodeResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SearchResultHandler extends Handler {
	final SearchGeoLocationActivity activity;
	
	SearchResultHandler(SearchGeoLocationActivity searchGeoLocationActivity) {
		this.activity = searchGeoLocationActivity;
	}
	
	@Override
	public final void handleMessage(final Message msg) {
		// Clearing on every message means a new search response replaces earlier results rather
		// than adding to them.
		activity.results.clear();
		switch (msg.what) {
		case 0:
			if (activity.lastLocation != null) {
				GeocodeResult result = new GeocodeResult();
				result.setAddress("Current: " + GeoUtils.getFriendlyLocation(activity.lastLocation)); //$NON-NLS-1$
				result.setLatitude(activity.lastLocation.getLatitude());
				result.setLongitude(activity.lastLocation.getLongitude());
				// Index 0 puts the current location first; the list was just cleared, so it stays
				// the only entry until any response matches follow.
				activity.results.add(0, result);
				activity.resultAdapter.notifyDataSetChanged();
			}
			break;
		}

		final Bundle bundle = msg.getData();

		if (bundle != null) {
			final String response = bundle.getString("RESPONSE"); //$NON-NLS-1$

			// Without a RESPONSE string nothing is parsed, so message 0 alone leaves only the
			// current location listed.
			if (response != null) {
				try {
					final JSONObject json = new JSONObject(response);
					final JSONArray matches = json.getJSONArray("results"); //$NON-NLS-1$

					// An empty results array shows a toast and refreshes the list, which is then
					// empty or holds only the current location.
					if (matches.length() == 0) {
						Toast
								.makeText(
										activity,
										activity.getResources().getString(R.string.no_location_search_result),
										Toast.LENGTH_SHORT).show();
						activity.resultAdapter.notifyDataSetChanged();
					} else {
						// Matches are appended after any current-location entry, e.g. two matches
						// arriving with message 0 give three rows.
						for (int i = 0; i < matches.length(); i++) {
							final GeocodeResult match = new GeocodeResult(matches
									.getJSONObject(i));
							activity.results.add(match);
						}
						activity.resultAdapter.notifyDataSetChanged();
					}

				} catch (JSONException e) {
					// Malformed JSON or a missing "results" array is logged; matches added before the
					// failure stay in the list, which is refreshed.
					Log.e("SearchGeoLocationActivity", e.toString()); //$NON-NLS-1$
					activity.resultAdapter.notifyDataSetChanged();
				}
			}
		}
	}
}
