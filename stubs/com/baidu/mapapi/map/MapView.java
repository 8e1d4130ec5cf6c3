// Stand-in for the Baidu map SDK's map view: no tiles; draws its overlays over a blank view.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private final List<GraphicsOverlay> overlays = new ArrayList<GraphicsOverlay>();
    private final MapController controller = new MapController(this);

    public MapView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
    }

    /** Accepted; the stand-in shows no zoom controls. */
    public void setBuiltInZoomControls(boolean on) {
    }

    /** Accepted; the stand-in shows no imagery. */
    public void setSatellite(boolean on) {
    }

    public List<GraphicsOverlay> getOverlays() {
        return overlays;
    }

    public MapController getController() {
        return controller;
    }

    /** Redraws after overlays changed. */
    public void refresh() {
        invalidate();
    }

    /** Nothing to suspend: the stand-in loads no tiles. */
    public void onPause() {
    }

    public void onResume() {
    }

    public void destroy() {
        overlays.clear();
    }

    // Children are laid out by FrameLayout.onLayout, which subclasses may override and call.

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (GraphicsOverlay overlay : new ArrayList<GraphicsOverlay>(overlays)) {
            overlay.draw(canvas);
        }
    }
}
