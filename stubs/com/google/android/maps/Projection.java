// Stand-in for the Google Maps v1 projection: linear, fitting the controller's span around its centre into the view.
package com.google.android.maps;

import android.graphics.Point;

public class Projection {
    private final MapView mapView;

    Projection(MapView mapView) {
        this.mapView = mapView;
    }

    public Point toPixels(GeoPoint point, Point out) {
        if (out == null) {
            out = new Point();
        }
        MapController c = mapView.getController();
        int width = mapView.getWidth();
        int height = mapView.getHeight();
        // One scale for both axes, so the whole span fits and shapes are not stretched.
        double scale = Math.min(width / (double) Math.max(c.longitudeSpanE6, 1),
                height / (double) Math.max(c.latitudeSpanE6, 1));
        out.x = (int) Math.round(width / 2.0 + ((long) point.getLongitudeE6() - c.centreLongitudeE6) * scale);
        out.y = (int) Math.round(height / 2.0 - ((long) point.getLatitudeE6() - c.centreLatitudeE6) * scale);
        return out;
    }
}
