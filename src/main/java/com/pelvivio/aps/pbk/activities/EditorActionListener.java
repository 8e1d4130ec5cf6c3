/*
 * Keyboard action listener for a SearchGeoLocationActivity field: only the IME search action
 * triggers searchLocation with the bound EditText, and it always returns false, leaving the event
 * unconsumed.
 */
package com.pelvivio.aps.pbk.activities;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

final class EditorActionListener implements TextView.OnEditorActionListener {
	final SearchGeoLocationActivity activity;
	final EditText editText;
	
	EditorActionListener(SearchGeoLocationActivity searchGeoLocationActivity, EditText editText) {
		this.activity = searchGeoLocationActivity;
		this.editText = editText;
	}
	
	@Override
	public final boolean onEditorAction(final TextView v, final int actionId,
			final KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			SearchGeoLocationActivity.searchLocation(activity, editText);
		}
		return false;
	}
}
