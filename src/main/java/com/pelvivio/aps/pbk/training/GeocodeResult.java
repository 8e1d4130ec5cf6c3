/*
 * Holds one geocoding result, made up of a formatted address and coordinates taken from "geometry"
 * then "location", filled either from a JSON object or through the setters.
 */
package com.pelvivio.aps.pbk.training;

import java.io.Serializable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class GeocodeResult implements Serializable {
	private String address;
	private double latitude;
	private double longitude;

	public GeocodeResult() {
	}

	/**
	 * Walks the object's keys instead of looking them up directly, so a missing
	 * "formatted_address" or "geometry" leaves address null and the coordinates at 0.0 rather than
	 * throwing. A JSONException is printed and leaves whatever was already set.
	 */
	public GeocodeResult(JSONObject part) {
		Iterator<String> iter = part.keys();
		try {
			while(iter.hasNext()) {
				String key = iter.next();
				
				if (key.equalsIgnoreCase("formatted_address")) {
					address = part.getString("formatted_address");
				} else if (key.equalsIgnoreCase("geometry")) {
					JSONObject geometry = part.getJSONObject("geometry");
					Iterator<String> geometryKeys = geometry.keys();
					while (geometryKeys.hasNext()) {
						String geometryKey = geometryKeys.next();
						
						if (geometryKey.equalsIgnoreCase("location")) {
							JSONObject location = geometry.getJSONObject("location");
							
							// Both values are cast to Double, so lat and lng must be parsed as
							// floating-point JSON numbers.
							latitude = (Double) location.get("lat");
							longitude = (Double) location.get("lng");
						}
					}
					
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public final String getAddress() {
		return address;
	}
	
	public final void setAddress(String string) {
		address = string;
	}

	public final double getLatitude() {
		return latitude;
	}
	
	public final void setLatitude(double doubleVal) {
		latitude = doubleVal;
	}

	public final double getLongitude() {
		return longitude;
	}
	
	public final void setLongitude(double doubleVal) {
		longitude = doubleVal;
	}
}
