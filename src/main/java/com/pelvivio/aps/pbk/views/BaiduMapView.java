/*
 * Baidu MapView that reports each layout pass to an optional listener, so its owner can react
 * after the map has been laid out.
 */
package com.pelvivio.aps.pbk.views;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.mapapi.map.MapView;

public class BaiduMapView extends MapView {
    /**
     * Holds at most one listener: setting another replaces it, and null turns reporting off.
     */
    private LayoutListener layoutListener;
    public BaiduMapView(Context context) {
        super(context);
    }

    public BaiduMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnLayoutListener(LayoutListener layoutListener) {
        this.layoutListener = layoutListener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The listener runs after the superclass has laid out the map, so it sees the updated
        // bounds.
        if (layoutListener != null) {
            layoutListener.onLayout();
        }
    }
}
