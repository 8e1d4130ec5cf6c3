/*
 * Fits a BaiduMapView to a set of routes once the view has been laid out. It is given a list of
 * GeoPoint lists. onLayout scans every point for the smallest and largest latitude and longitude
 * in microdegrees, zooms to that span and centers on its middle without animation. Null inner
 * lists are skipped.
 */
package com.pelvivio.aps.pbk.location;

import com.pelvivio.aps.pbk.views.BaiduMapView;
import com.pelvivio.aps.pbk.views.LayoutListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class ViewBoundsFitter implements LayoutListener {
  final ArrayList lists;
  final BaiduMapView mapView;

  ViewBoundsFitter(ArrayList points,BaiduMapView mapView){
    this.lists = points;
    this.mapView=mapView;
  }

  @Override
  public final void onLayout() {
    if (lists != null && lists.size() > 0) {
      // Bounds start with min above max, so if no point is read, the check below returns early.
      int minLatitude = 81000000;
      int maxLatitude = -81000000;
      int minLongitude = 181000000;
      int maxLongitude = -181000000;

      for (Iterator listIterator = lists.iterator(); listIterator.hasNext();) {
        List points = (List) listIterator.next();

        if (points != null) {
          for (Iterator i = points.iterator(); i.hasNext();) {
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
      // Integer midpoint: longitudes of 100,000,000 and 120,000,000 give a span of 20,000,000 and
      // a center of 110,000,000.
      mc.setCenter(new GeoPoint(
                                ((maxLatitude + minLatitude) / 2),
                                ((maxLongitude + minLongitude) / 2) ));
    }
  }
}
