/*
 * Searches an address through Google's geocoding JSON API and lets the user pick a result.
 * onCreate starts a one-off location request, routes both the keyboard action and the search
 * button to searchLocation, and binds the result list to an adapter given the saved location and
 * the same results list instance. searchLocation builds the request URL and passes it with
 * geocodeHandler to AsyncHttpRequest, which delivers the response to that handler. Pressing back
 * clears the stored location name and returns RESULT_CANCELED.
 */
package com.pelvivio.aps.pbk.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.pelvivio.aps.http.GeoUtils;
import com.pelvivio.aps.http.AsyncHttpRequest;
import com.pelvivio.aps.app.R;
import com.pelvivio.aps.pbk.location.SingleLocationRequester;
import com.pelvivio.aps.pbk.training.GeocodeResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SearchGeoLocationActivity extends C25kBaseActivity {
	private Button searchButton;
	private LayoutInflater layoutInflater;
	SearchResultsAdapter resultAdapter;
	Location lastLocation;
	SharedPreferences prefs;
	List results = new ArrayList<>();	
	private SingleLocationRequester locationTracker = new SingleLocationRequester();
	Handler geocodeHandler = new SearchResultHandler(this);

	// Hides the keyboard and starts a geocoding request for the entered address
	static void searchLocation(SearchGeoLocationActivity activity, EditText searchText) {
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(searchText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		String keywords = searchText.getText().toString().trim();
		// Input that is empty after trimming sends no request and shows no message.
		if (!keywords.equals("")) {
			StringBuilder url = new StringBuilder("http://maps.google.com/maps/api/geocode/json?sensor=true&address=");
			String query;
			try {
				// Encoding turns "Main St" into "Main+St"; UTF-8 is a charset Java must always
				// support, so the fallback that only swaps spaces for plus signs is not reached in
				// practice.
				query = URLEncoder.encode(keywords, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				query = keywords.replaceAll(" ", "+");
			}
			url.append(query);
			// Without a network connection only a short error toast appears and no request is
			// made.
			if (GeoUtils.isNetworkAvailable(activity)) {
				AsyncHttpRequest.startRequest(url.toString(), activity.geocodeHandler);
			} else {
				Toast.makeText(activity, activity.getResources().getString(R.string.dialog_post_connection_error_label),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The location request starts before the layout is set, so it is already running while the
		// screen is built.
		this.locationTracker.request(this, new LocationUpdateListener(this));
		
		this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		this.setContentView(R.layout.location_list_view);
		this.layoutInflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		EditText searchLocationTxt = (EditText) this.findViewById(R.id.locationSearchTxt);
		
		searchLocationTxt.setOnEditorActionListener(new EditorActionListener(this, searchLocationTxt));
		
		this.searchButton = (Button) findViewById(R.id.locationSearchBtn);
		this.searchButton.setOnClickListener(new SearchButtonClickListener(this, searchLocationTxt));
		
		ListView resultsView = (ListView)(findViewById(R.id.locationSearchResultList));
		
		GeocodeResult savedLocation = GeoUtils.getSavedLocation(this);
		// The adapter receives the results field itself, so the adapter sees any entries later
		// placed in that list.
		this.resultAdapter = new SearchResultsAdapter(this, savedLocation, this.results, this.layoutInflater);
		resultsView.setAdapter(this.resultAdapter);
		resultsView.setOnItemClickListener(this.resultAdapter);
		
	}

	@Override
	public void onBackPressed()
	{
		Intent data = new Intent();
		SharedPreferences.Editor editor = this.prefs.edit();
		// Committed before finishing, so the empty name is already stored when the caller gets the
		// cancelled result.
		editor.putString("key_location_name", "");
		editor.commit();
		this.setResult(RESULT_CANCELED, data);
		this.finish();
	}
	
	
}
