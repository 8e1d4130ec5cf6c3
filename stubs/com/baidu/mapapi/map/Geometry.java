// Stand-in for the Baidu map SDK's geometry: a polyline.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Geometry {
    GeoPoint[] polyLine;

    public Geometry() {
    }

    public void setPolyLine(GeoPoint[] points) {
        polyLine = points;
    }
}
