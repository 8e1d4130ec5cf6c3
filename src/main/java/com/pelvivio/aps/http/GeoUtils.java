/*
 * Geocodes addresses to coordinates and reverse-geocodes locations to readable place names through
 * the Google geocoding web service. Each lookup goes through SyncHttpClient.fetchBody, which
 * blocks the calling thread until the response arrives. getSavedLocation geocodes the address text
 * stored in preferences, and getFriendlyLocation formats the reverse-geocoded address components.
 * isNetworkAvailable separately reports connectivity.
 */
package com.pelvivio.aps.http;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.pelvivio.aps.pbk.training.AddressComponents;
import com.pelvivio.aps.pbk.training.GeocodeResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeoUtils {
    private static final String TAG = GeoUtils.class.getSimpleName();

    /**
     * Returns latitude and longitude from the first result. Returns null for a null or empty
     * address, a missing body, no results, or a parse failure.
     */
    private static double[] geocodeAddress(String address) {
        double[] latLng = null;
        if (address != null && !address.equals("")) {
            // Every character but letters, digits and "_-!.~'()*" is escaped as UTF-8. For
            // example, "San Diego CA" is sent as "San%20Diego%20CA".
            String requestUrl = String.format("http://maps.google.com/maps/api/geocode/json?" + "sensor=true&address=%s", Uri.encode(address));
            try {
                // Reset to null after the try block unless the first result returned early.
                latLng = new double[2];
                // fetchBody returns the text 500 for a 500 status. Parsing that as a JSONObject
                // throws JSONException, which is caught below and gives null.
                String responseBody = SyncHttpClient.fetchBody(requestUrl);
                if (responseBody != null) {
                    JSONArray results = new JSONObject(responseBody).getJSONArray("results");
                    if (results.length() > 0) {
                        GeocodeResult result = new GeocodeResult(results.getJSONObject(0));
                        latLng[0] = result.getLatitude();
                        latLng[1] = result.getLongitude();
                        return latLng;
                    }
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            latLng = null;
        }
        return latLng;
    }

    /**
     * Geocodes the text saved under key_location_name and keeps that text as the result's address.
     * Returns null when nothing is saved or geocoding fails.
     */
    public static GeocodeResult getSavedLocation(Context context) {
        GeocodeResult geocodeResult = null;
        String addressString = PreferenceManager.getDefaultSharedPreferences(context).getString("key_location_name", "");
        if (!addressString.equals("")) {
            double[] latLng = geocodeAddress(addressString);
            if (latLng != null) {
                geocodeResult = new GeocodeResult();
                geocodeResult.setAddress(addressString);
                geocodeResult.setLatitude(latLng[0]);
                geocodeResult.setLongitude(latLng[1]);
            }
        }
        return geocodeResult;
    }

    /**
     * For a US address, formats locality, state and country. Elsewhere it formats the postal code
     * (or the locality when there is none) and the country; for example, postal code 75001 with
     * country FR gives "75001, FR". Returns null for a null location or a failed lookup.
     */
    public static String getFriendlyLocation(Location location) {
        String result = null;
        if (location != null) {
            AddressComponents locationAddress = reverseGeocode(location.getLatitude(), location.getLongitude());
            if (locationAddress != null) {
                result = "";
                if (locationAddress != null) {
                    String country = locationAddress.getCountry();
                    // A missing country is treated as US, so the US format with locality and state
                    // is used.
                    if (country == null) {
                        Log.w(TAG, " " + TAG + " getActiveFriendlyLocation invoked " + "with countryCode == null (address == \"" + locationAddress + "\"), defaulting to US");
                        country = "US";
                    }
                    if (country.equals("US")) {
                        result = String.format("%s, %s, %s", locationAddress.getLocality(), locationAddress.getState(), country);
                    } else {
                        String postalCode = locationAddress.getPostalCode();
                        result = String.format("%s, %s", (postalCode == null) ? locationAddress.getLocality() : postalCode, country);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Skips the request when both coordinates are exactly 0. Otherwise reads address_components of
     * the first result. An empty results array makes getJSONObject(0) throw JSONException, which
     * leaves the return value null.
     */
    private static AddressComponents reverseGeocode(double latitude, double longitude) {
        AddressComponents addressComponent = null;
        if (latitude != 0 || longitude != 0) {
            // %s prints each double through Double.toString, giving for example
            // latlng=32.7,-117.1.
            String requestUrl = String.format("http://maps.google.com/maps/api/geocode/json?" + "sensor=true&latlng=%s,%s", latitude, longitude);
            try {
                String responseBody = SyncHttpClient.fetchBody(requestUrl);
                if (responseBody != null) {
                    JSONArray componentsResults = new JSONObject(responseBody).getJSONArray("results").getJSONObject(0).getJSONArray("address_components");
                    addressComponent = new AddressComponents(componentsResults);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return addressComponent;
    }

    /**
     * Returns true when no ConnectivityManager is available. Otherwise returns whether an active
     * network exists and is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean result = true;
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            result = (info == null) ? false : info.isConnected();
        }
        return result;
    }
}
