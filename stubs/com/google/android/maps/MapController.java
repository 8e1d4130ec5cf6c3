// Stand-in for the Google Maps v1 map controller: keeps the shown centre and span.
package com.google.android.maps;

public class MapController {
    private final MapView mapView;
    // Start with the whole world in view.
    int centreLatitudeE6;
    int centreLongitudeE6;
    int latitudeSpanE6 = 180000000;
    int longitudeSpanE6 = 360000000;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void zoomToSpan(int latitudeSpanE6, int longitudeSpanE6) {
        this.latitudeSpanE6 = latitudeSpanE6;
        this.longitudeSpanE6 = longitudeSpanE6;
        mapView.invalidate();
    }

    /** Moves the centre at once (no animation). */
    public void animateTo(GeoPoint point) {
        centreLatitudeE6 = point.getLatitudeE6();
        centreLongitudeE6 = point.getLongitudeE6();
        mapView.invalidate();
    }
}
