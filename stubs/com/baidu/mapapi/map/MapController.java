// Stand-in for the Baidu map SDK's map controller: keeps the shown centre and span.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
    private final MapView mapView;
    // Start with the whole world in view.
    private int centreLatitudeE6;
    private int centreLongitudeE6;
    private int latitudeSpanE6 = 180000000;
    private int longitudeSpanE6 = 360000000;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    public void zoomToSpan(int latitudeSpanE6, int longitudeSpanE6) {
        this.latitudeSpanE6 = latitudeSpanE6;
        this.longitudeSpanE6 = longitudeSpanE6;
        mapView.invalidate();
    }

    public void setCenter(GeoPoint point) {
        centreLatitudeE6 = point.getLatitudeE6();
        centreLongitudeE6 = point.getLongitudeE6();
        mapView.invalidate();
    }

    /** Linear projection fitting the span around the centre into the view. */
    void toPixels(GeoPoint point, Point out) {
        int width = mapView.getWidth();
        int height = mapView.getHeight();
        // One scale for both axes, so the whole span fits and shapes are not stretched.
        double scale = Math.min(width / (double) Math.max(longitudeSpanE6, 1),
                height / (double) Math.max(latitudeSpanE6, 1));
        out.x = (int) Math.round(width / 2.0 + ((long) point.getLongitudeE6() - centreLongitudeE6) * scale);
        out.y = (int) Math.round(height / 2.0 - ((long) point.getLatitudeE6() - centreLatitudeE6) * scale);
    }
}
