/*
 * Draws a route on a Google MapView and fits the map to a set of routes. The constructor sizes a
 * reusable coordinate buffer from the point count. Each non-shadow draw pass projects every
 * GeoPoint to screen pixels, fills the buffer with one start/end pair per segment, and draws all
 * segments at once. The static fitViewToPoints takes a list of point lists, finds their combined
 * latitude and longitude bounds in microdegrees, zooms to that span and animates to its middle.
 */
package com.pelvivio.aps.pbk.location;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * MapView Overlay subclass which draws a polyline through a list of
 * GeoPoints.
 */
public final class LegacyPolylineOverlay extends Overlay {
  private float[] lineCoords;
  private ArrayList points;

  private int color;

  public LegacyPolylineOverlay(ArrayList points) {
    this.points = points;

    color = Color.BLUE;
    if (this.points != null && this.points.size() > 0) {
      // 4 floats per line, 1 line per segment between point intervals.
      lineCoords = new float[(this.points.size() - 1) * 4];
    } else {
      lineCoords = null;
    }

  }

    @Override
  public boolean draw(Canvas canvas, MapView mapView, boolean shadow,
    long when) {
      super.draw(canvas, mapView, shadow);
      if (!shadow && points != null) {
        int size = points.size();
          if (size > 0) {
            Paint linePaint = new Paint();
            linePaint.setColor(color);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(3.0f);
            linePaint.setAntiAlias(true);

            Point point = new Point(), next = new Point();
            // The first point is projected before the loop, so each iteration projects only one
            // new point and reuses the previous end as the next start.
            mapView.getProjection().toPixels((GeoPoint) points.get(0), point);
            int lineCoordsIndex = 0;

            for (int i = 1; i < size; i++) {
              lineCoords[lineCoordsIndex++] = point.x;
              lineCoords[lineCoordsIndex++] = point.y;

              mapView.getProjection().toPixels((GeoPoint) points.get(i), next);
              lineCoords[lineCoordsIndex++] = next.x;
              lineCoords[lineCoordsIndex++] = next.y;

              point = next;
              // A fresh Point is needed because point now refers to the old next object; reusing
              // it would make the next start and end the same object.
              next = new Point();
            }


        canvas.drawLines(lineCoords, linePaint);
        }
      }

      // Returning false means the overlay does not ask to be redrawn immediately.
      return false;
  }

  /**
   * Zooms and animates the map to the bounds of the given lists of points.
   * 
   * @param mapView
   * @param points
   */
  public static void fitViewToPoints(MapView mapView, ArrayList points) {
    if (points != null && points.size() > 0) {
      // Bounds start with min above max, so if no point is read, the check below returns without
      // moving the map.
      int minLatitude = 81000000;
      int maxLatitude = -81000000;
      int minLongitude = 181000000;
      int maxLongitude = -181000000;

      for (Iterator tripIterator = points.iterator(); tripIterator.hasNext();) {
        List trip = (List) tripIterator.next();

        if (trip != null) {
          for (Iterator i = trip.iterator(); i.hasNext();) {
            GeoPoint point = (GeoPoint) i.next();
            int latitude = point.getLatitudeE6();
            int longitude = point.getLongitudeE6();
            if (latitude < minLatitude) {
              minLatitude = latitude;
            }
            if (latitude > maxLatitude) {
              maxLatitude = latitude;
            }
            if (longitude < minLongitude) {
              minLongitude = longitude;
            }
            if (longitude > maxLongitude) {
              maxLongitude = longitude;
            }
          }
        }
      }
      // Trips without a point leave the map unchanged.
      if (minLatitude > maxLatitude) {
        return;
      }

      MapController mc = mapView.getController();
      mc.zoomToSpan(maxLatitude - minLatitude, maxLongitude - minLongitude);
      // Latitudes of 10,000,000 and 20,000,000 give a span of 10,000,000 and a center of
      // 15,000,000.
      mc.animateTo(new GeoPoint(
                                ((maxLatitude + minLatitude) / 2),
                                ((maxLongitude + minLongitude) / 2) ));
    }
  }

}
