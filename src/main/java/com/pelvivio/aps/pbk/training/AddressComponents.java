/*
 * Pulls locality, state, country and postal code out of a JSON array of address components, each
 * an object with a "types" array and name fields; any field whose type never appears stays null.
 */
package com.pelvivio.aps.pbk.training;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AddressComponents implements Serializable {
	private String locality;
	private String state;
	private String country;
	private String postalCode;

	public AddressComponents() {
	}
	
	public AddressComponents(JSONArray addressComponents) {
		try {

			for (int i = 0; i < addressComponents.length(); i++) {
				
				JSONObject addressComponent = addressComponents.getJSONObject(i);
				JSONArray types = addressComponent.getJSONArray("types");

				// The break means only the first recognised type of a component counts, and a
				// later component of the same type overwrites the earlier value. Locality reads
				// "long_name", the others "short_name". A JSONException ends parsing and keeps
				// what was already set.
				for (int j = 0; j < types.length(); j++) {
					String type = (String) types.get(j);
					
					if (type.equalsIgnoreCase("locality")) {
						locality = addressComponent.getString("long_name");
						break;
					} else if (type.equalsIgnoreCase("administrative_area_level_1")) {
						state = addressComponent.getString("short_name");						
						break;
					} else if (type.equalsIgnoreCase("country")) {						
						country = addressComponent.getString("short_name");
						break;
					} else if (type.equalsIgnoreCase("postal_code")) {
						postalCode = addressComponent.getString("short_name");
						break;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public final String getLocality() {
		return locality;
	}

	public final String getState() {
		return state;
	}

	public final String getCountry() {
		return country;
	}
	
	public final String getPostalCode(){
		return postalCode;
	}
}
