package com.pelvivio.aps.pbk.views.slip;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Geometry of the slider: the track, the knob and the x of each position key (0 start, 1 end).
 */
public class SlipModel {
    public Bitmap backgroundBitmap;
    public Bitmap frontBitmap;
    public float backgroundX;
    public float backgroundY;
    public float frontX;
    public float frontY;
    public float position;
    public Map positions = new LinkedHashMap();
    public boolean initialized;

    public SlipModel(Bitmap background, Bitmap front) {
        backgroundBitmap = background;
        frontBitmap = front;
    }

    public void init() {
        backgroundX = 0.0f;
        backgroundY = 0.0f;
        frontY = (backgroundBitmap.getHeight() - frontBitmap.getHeight()) / 2;
        positions.put(0.0f, 0.0f);
        positions.put(1.0f, (float) (backgroundBitmap.getWidth() - frontBitmap.getWidth()));
        frontX = getRestX();
        initialized = true;
    }

    /** Where the knob returns after a slip that did not reach its end. */
    public float getRestX() {
        return (Float) positions.get(0.0f);
    }

    /** Area 1 is the track, area 2 the knob. */
    public boolean hitTest(int area, float x, float y) {
        Bitmap bitmap = area == 2 ? frontBitmap : backgroundBitmap;
        float left = area == 2 ? frontX : backgroundX;
        float top = area == 2 ? frontY : backgroundY;
        return x >= left && x < left + bitmap.getWidth() && y >= top && y < top + bitmap.getHeight();
    }
}
