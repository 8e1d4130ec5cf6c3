package com.pelvivio.aps.pbk.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pelvivio.aps.app.R;
import com.pelvivio.aps.pbk.sections.SectionedAdapter;
import com.pelvivio.aps.pbk.training.GeocodeResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Sectioned adapter showing the search results and the previous location,
 * returning the selected location to the parent activity.
 */
final class SearchResultsAdapter extends SectionedAdapter implements AdapterView.OnItemClickListener {

  private LayoutInflater inflater;

  private List previousItems = new ArrayList();

  private List resultItems = new ArrayList();

  final SearchGeoLocationActivity activity;

  /**
   * Adds the results section and, if given, the previous location section.
   * @param activity the owning activity
   * @param previous the previously selected location, or null
   * @param results the search results
   * @param inflater inflater for the views
   */
  public SearchResultsAdapter(SearchGeoLocationActivity activity, GeocodeResult previous, List results, LayoutInflater inflater) {
    this.activity = activity;
    this.inflater = inflater;
    resultItems.addAll(results);

    // add a section with search results
    this.addSection(activity.getString(R.string.location_section_results), new LocationListAdapter(activity, inflater,
        activity.results));

    // add a section Previous only if entered
    if (previous != null) {
      // The previous location becomes a one-item section placed after the results section.
      previousItems.add(previous);
      this.addSection(activity.getString(R.string.location_section_previous), new LocationListAdapter(activity, inflater,
          previousItems));
    }
  }

  /*
   * (non-Javadoc)
   * @see
   * com.pelvivio.aps.pbk.sections.SectionedAdapter#createHeaderView(java.lang
   * .String, android.view.View)
   */
  @Override
  protected final View createHeaderView(String title, View convertView) {
    TextView header;
    // Only a TextView is reused as a header; any other recycled view gets a freshly inflated
    // header.
    if (convertView == null || !(convertView instanceof TextView)) {
      header = (TextView) inflater.inflate(R.layout.list_section_header, null);
    } else {
      header = (TextView) convertView;
    }
    header.setText(title);
    return header;
  }
  
  /*
   * (non-Javadoc)
   * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.
   * AdapterView, android.view.View, int, long)
   */
  public final void onItemClick(AdapterView parent, View view, int position, long id) {
    // Only rows whose item is a GeocodeResult select a location and close the screen; other rows
    // are ignored.
    if (activity.resultAdapter.getItem(position) instanceof GeocodeResult) {
      GeocodeResult result = (GeocodeResult) activity.resultAdapter.getItem(position);

      SharedPreferences.Editor editor = activity.prefs.edit();
      // Appending "" turns a null address into the text "null" rather than storing null.
      editor.putString("key_location_name", result.getAddress()+"");
      editor.commit();

      // The intent is held by reference, so the extra added after setResult still reaches the
      // caller.
      Intent intent = new Intent();
      activity.setResult(Activity.RESULT_OK, intent);
      intent.putExtra("selected_geo_location", result);

      activity.finish();
    }
  }
}
