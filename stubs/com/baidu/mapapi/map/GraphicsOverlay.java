// Stand-in for the Baidu map SDK's graphics overlay: draws its graphics' polylines over the map.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Only each graphic's polyline is stroked, segment by segment in projected pixels, unlike the
 * Baidu SDK, which also renders polygon, circle and point geometries.
 */
public class GraphicsOverlay {
    private final MapView mapView;
    private final List<Graphic> graphics = new ArrayList<Graphic>();

    public GraphicsOverlay(MapView mapView) {
        this.mapView = mapView;
    }

    /** Adds a graphic; returns its id, its position in this overlay. */
    public long setData(Graphic graphic) {
        graphics.add(graphic);
        return graphics.size() - 1;
    }

    /** Called by MapView on each draw. */
    void draw(Canvas canvas) {
        MapController controller = mapView.getController();
        Point start = new Point();
        Point end = new Point();
        for (Graphic graphic : graphics) {
            GeoPoint[] points = graphic.geometry.polyLine;
            if (points == null || points.length < 2) {
                continue;
            }
            Paint paint = new Paint();
            Symbol.Color c = graphic.symbol.color;
            if (c != null) {
                paint.setARGB(c.alpha, c.red, c.green, c.blue);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(graphic.symbol.width);
            paint.setAntiAlias(true);
            controller.toPixels(points[0], start);
            for (int i = 1; i < points.length; i++) {
                controller.toPixels(points[i], end);
                canvas.drawLine(start.x, start.y, end.x, end.y, paint);
                start.set(end.x, end.y);
            }
        }
    }
}
