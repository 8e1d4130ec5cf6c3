/*
 * Shows a route as a graphic in a GraphicsOverlay on a BaiduMapView. render() turns the stored
 * GeoPoint list into one polyline geometry with an opaque blue style and hands it to setData.
 * fitViewToPoints defers fitting the map to a ViewBoundsFitter that runs when the view reports its
 * layout.
 */
package com.pelvivio.aps.pbk.location;

import com.pelvivio.aps.pbk.views.BaiduMapView;
import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.Symbol;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public final class PolylineOverlay extends GraphicsOverlay {
  private BaiduMapView mapView;
  private ArrayList points;
  private float[] lineCoords;

  public PolylineOverlay(ArrayList points,BaiduMapView mapView) {
    super(mapView);
    this.points = points;

    if (this.points != null && this.points.size() > 0) {
      lineCoords = new float[(this.points.size() - 1) * 4];

    } else {
      lineCoords = null;
    }
    this.mapView = mapView;
  }

  public final void render() {
    if (points != null) {
      if (points.size() > 0) {
          Geometry lineGeometry = new Geometry();
          // The list must hold only GeoPoint objects, or the typed toArray fails with an array
          // store error.
          lineGeometry.setPolyLine((GeoPoint[])points.toArray(new GeoPoint[1]));
          //设定样式
          Symbol lineSymbol = new Symbol();
          Symbol.Color lineColor = lineSymbol.new Color();
          lineColor.red = 0;
          lineColor.green = 0;
          lineColor.blue = 255;
          lineColor.alpha = 255;
          lineSymbol.setSurface(lineColor, 1, 10);
          //生成Graphic对象
          Graphic lineGraphic = new Graphic(lineGeometry, lineSymbol);
          //放入本GraphicsOverlay中
          setData(lineGraphic);
      }
    }

  }

  /**
   * Fits the map to the given lists of points once the map view has been
   * laid out.
   * 
   * @param mapView
   * @param points
   */
  public static void fitViewToPoints(BaiduMapView mapView, ArrayList points) {
      mapView.setOnLayoutListener(new ViewBoundsFitter(points,mapView));
  }

}
