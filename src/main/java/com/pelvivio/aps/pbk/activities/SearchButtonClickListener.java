/*
 * Search button handler for SearchGeoLocationActivity that runs the same searchLocation call as
 * the keyboard search action, using the EditText given at construction.
 */
package com.pelvivio.aps.pbk.activities;

import android.view.View;
import android.widget.EditText;

final class SearchButtonClickListener implements View.OnClickListener {
	final SearchGeoLocationActivity activity;
	final EditText editText;
	
	SearchButtonClickListener(SearchGeoLocationActivity searchGeoLocationActivity, EditText editText) {
		this.activity = searchGeoLocationActivity;
		this.editText = editText;
	}
	
	@Override
	public final void onClick(final View v)
	{
		SearchGeoLocationActivity.searchLocation(activity, editText);
	}
}
