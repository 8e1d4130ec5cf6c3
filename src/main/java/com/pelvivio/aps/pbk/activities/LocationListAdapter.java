package com.pelvivio.aps.pbk.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvivio.aps.app.R;
import com.pelvivio.aps.pbk.training.GeocodeResult;

import java.util.List;

/**
 * Used by the {@link SearchResultsAdapter} to bind a list of locations to a ListView
 */
final class LocationListAdapter extends BaseAdapter {

  private LayoutInflater inflater;

  private List items;

  final SearchGeoLocationActivity activity;

  /**
   * Constructs the adapter over the given list of {@link GeocodeResult} items.
   * @param activity the owning activity
   * @param inflater inflater for the item views
   * @param items the locations to show
   */

  public LocationListAdapter(SearchGeoLocationActivity activity, LayoutInflater inflater, List items) {
    this.activity = activity;
    this.inflater = inflater;
    this.items = items;
  }

  /*
   * (non-Javadoc)
   * @see android.widget.Adapter#getCount()
   */
  public final int getCount() {
    return items.size();
  }

  /*
   * (non-Javadoc)
   * @see android.widget.Adapter#getItem(int)
   */
  public final Object getItem(int position) {
    return items.get(position);
  }

  /*
   * (non-Javadoc)
   * @see android.widget.Adapter#getItemId(int)
   */
  public final long getItemId(int position) {
    return position;
  }

  /*
   * (non-Javadoc)
   * @see android.widget.Adapter#getView(int, android.view.View,
   * android.view.ViewGroup)
   */
  public final View getView(int position, View convertView, ViewGroup parent) {
    // Items are cast to GeocodeResult, so the list must hold only that type or nulls.
    GeocodeResult item = (GeocodeResult) getItem(position);
    LocationViewHolder holder = (convertView != null) ? (LocationViewHolder) convertView.getTag() : null;
    // A recycled view that has no holder tag is inflated afresh rather than reused.
    if (convertView == null || holder == null) {
      convertView = inflater.inflate(R.layout.location_list_item, null);
      holder = new LocationViewHolder();
      holder.text = (TextView) convertView.findViewById(R.id.location_list_item_text);

      convertView.setTag(holder);
    } else {
      holder = (LocationViewHolder) convertView.getTag();
    }

    // When a last location is known, the first row is drawn in the current-location colour.
    if (position == 0 && activity.lastLocation != null) {
      holder.text.setTextColor(activity.getResources().getColor(R.color.current_location_color));
    } else {
      // The default colour is set explicitly because a recycled row may still carry the highlight
      // colour.
      holder.text.setTextColor(activity.getResources().getColor(R.color.text_color));
    }
    // A null item shows as an empty row instead of failing.
    holder.text.setText((item != null) ? item.getAddress() : "");
    return convertView;
  }
}
