/*
 * Swipe control drawn as a fixed background bitmap with a front bitmap dragged horizontally across
 * it. The bitmaps come from layout attributes, from a constructor, or from default drawables, and
 * are held in a SlipModel along with the front image's x, the current position and a map from
 * position values to snap x coordinates. On release, onTouchEvent snaps the front image to a
 * position within 10 pixels of it, or returns it to the model's rest x. It then tells the listener
 * whether the swipe reached the start or the end, depending on which side of the background the
 * finger was lifted.
 */
package com.pelvivio.aps.pbk.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelvivio.aps.app.R;
import com.pelvivio.aps.app.StyleableAttrs;
import com.pelvivio.aps.pbk.views.slip.SlipModel;

import java.util.Iterator;

/**
 * Custom view for swipe button to lock/unlock
 *
 */
public class SlipView extends View {
    /**
     * These feed onMeasure and initSlider. The bitmap constructor leaves them null, so that view
     * is sized from the measure spec or the 500 px default rather than from its bitmaps.
     */
    Bitmap backgroundBitmap = null;
    Bitmap frontBitmap = null;
    private boolean dragging = false;
    /**
     * Model that onDraw and onTouchEvent read and change: bitmaps, front x, current position and
     * snap positions.
     */
    private SlipModel slider;
    private SlipListener listener = null;
    /**
     * Set at each drag start to two thirds of the background width. It splits releases into the
     * start side and the end side.
     */
    private float midX;
    /**
     * Distance from the front image's left edge to the touch point, so the image does not jump
     * under the finger when a drag starts.
     */
    private float grabOffset;

    public SlipView(Context context, Bitmap background, Bitmap front) {
        super(context);
        SlipModel slider = new SlipModel(background, front);
        slider.position = 0.0f;
        // Adds a position 0.5 that snaps at x 0, alongside whatever positions the model itself
        // defines.
        slider.positions.put(0.5f, 0.0f);
        this.slider = slider;
    }

    public SlipView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                StyleableAttrs.SlipView);
        int indexCount = typedArray.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            int frontResId;
            int backgroundResId;
            switch (typedArray.getIndex(i)) {
                case StyleableAttrs.SlipView_imgBackground: // background image
                    backgroundResId = typedArray.getResourceId(StyleableAttrs.SlipView_imgBackground, 0);
                    // The cast requires a bitmap resource. Any other drawable type would throw
                    // ClassCastException here.
                    this.backgroundBitmap = ((BitmapDrawable) getResources().getDrawable(
                            backgroundResId)).getBitmap();
                    break;
                case StyleableAttrs.SlipView_imgFront: // front image
                    frontResId = typedArray.getResourceId(StyleableAttrs.SlipView_imgFront,
                            0);
                    this.frontBitmap = ((BitmapDrawable) getResources().getDrawable(frontResId))
                            .getBitmap();
                    break;
                default:
                    break;
            }
        }
        // The attribute array is released before initSlider runs, since nothing else reads it.
        typedArray.recycle();
        initSlider();
    }
    /**
     * Each call replaces the model with a new one built from the current bitmap fields. Defaults
     * fill only the fields still null, so attribute bitmaps are kept.
     */
    public final void initSlider() {
        // If no bitmaps were given in the attributes, use the default ones
        if (this.backgroundBitmap == null) {
            this.backgroundBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.lock_background)).getBitmap();
        }
        if (this.frontBitmap == null) {
            this.frontBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.lock_front)).getBitmap();
        }
        slider = new SlipModel(this.backgroundBitmap, this.frontBitmap);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The model is initialized lazily on the first draw and only once, since it records its
        // initialized state.
        if (!this.slider.initialized) {
            this.slider.init();
        }
        canvas.drawBitmap(this.slider.backgroundBitmap, this.slider.backgroundX, this.slider.backgroundY, null);
        // The front bitmap is drawn 3 px below the model's y.
        canvas.drawBitmap(this.slider.frontBitmap, this.slider.frontX, this.slider.frontY + 3.0F,
                null);
    }
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!dragging) {
                    // A drag starts only if the down event hits the model's test for area 2.
                    // Otherwise the gesture moves nothing.
                    if (slider.hitTest(2, motionEvent.getX(), motionEvent.getY())) {
                        dragging = true;
                        // Integer arithmetic: a width of 100 gives 200 / 3 = 66, not 66.67.
                        midX = slider.backgroundBitmap.getWidth() * 2 / 3;
                        grabOffset = motionEvent.getX() - this.slider.frontX;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // The model's positions map must hold keys 0.0 and 1.0, or unboxing null
                    // throws. The clamps run before the new touch x is applied, so the image can
                    // pass an end by one move and is pulled back at the next move event.
                    if (slider.frontX > (Float) slider.positions.get(1.0f)) {
                        slider.position = 1.0f;
                        slider.frontX = (Float) slider.positions.get(1.0f);
                    }

                    if (slider.frontX < (Float) slider.positions.get(0.0f)) {
                        slider.position = 0.0f;
                        slider.frontX = (Float) slider.positions.get(0.0f);
                    }
                    // The front image follows the finger only while the touch passes the model's
                    // test for area 1.
                    if (slider.hitTest(1, motionEvent.getX(), motionEvent.getY())) {
                        slider.frontX = motionEvent.getX() - grabOffset;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release left of midX counts as the start side, and any other as the end side.
                // For a background 300 wide, midX is 200, so lifting at x 150 is the start side.
                if (dragging) {
                    // Process new position
                    int side = (motionEvent.getX() < midX) ? 1 : 2;
                    // Snap to the first position within 10 pixels of the front image
                    float snapped = -1.0f;
                    // The first position within 10 px in the map's iteration order wins. For
                    // example, with frontX 95, a position whose snap x is 100 matches because 90 <
                    // 95 < 110.
                    Iterator iterator = slider.positions.keySet().iterator();
                    while (iterator.hasNext()) {
                        float key = (Float) iterator.next();
                        float snapX = (Float) slider.positions.get(key);
                        // Both bounds are strict, so an image exactly 10 px from a snap point does
                        // not snap.
                        if (slider.frontX > snapX - 10.0f && slider.frontX < snapX + 10.0f) {
                            slider.position = key;
                            snapped = key;
                            break;
                        }
                    }
                    if (snapped != -1.0F) {
                        // The listener hears the snapped position even when the image is then
                        // reset because it was released on the other side.
                        if (listener != null)
                            listener.onPositionChanged(slider.position);
                        // Success on the start side requires snapping to 0.0, and on the end side
                        // snapping to 1.0. Any other snap returns the image to rest and reports
                        // false. For example, snapping to 1.0 while lifting left of midX gives
                        // onSlipToStart(false).
                        if (side == 1) {
                            if (snapped == 0.0f) {
                                if (listener != null) {
                                    listener.onSlipToStart(true);
                                }
                            } else {
                                slider.frontX = slider.getRestX();
                                if (listener != null)
                                    listener.onSlipToStart(false);
                            }
                        } else {
                            if (snapped == 1.0) {
                                if (listener != null) {
                                    listener.onSlipToEnd(true);
                                }
                            } else {
                                slider.frontX = slider.getRestX();
                                if (listener != null)
                                    listener.onSlipToEnd(false);
                            }
                        }
                    } else {
                        // No snap: the image goes back to rest and failure is reported for the
                        // side of the release.
                        slider.frontX = slider.getRestX();
                        if (listener != null) {
                            if (side == 1) {
                                listener.onSlipToStart(false);
                            } else {
                                listener.onSlipToEnd(false);
                            }
                        }
                    }
                }
                // Cleared on every up event, so each drag needs a new down event that hits the
                // model.
                dragging = false;
                break;
            default:
                break;
        }
        // Every touch event causes a redraw and is consumed, including ones that start no drag.
        invalidate();
        return true;
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 500 px is kept only for UNSPECIFIED modes, or for the bitmap constructor in that mode.
        int h = 500;
        int w = 500;
        int h_mode = MeasureSpec.getMode(heightMeasureSpec);
        int h_size = MeasureSpec.getSize(heightMeasureSpec);

        // With a background bitmap, AT_MOST and EXACTLY both use the bitmap's size, even when it
        // differs from the size the parent gave.
        if (h_mode == MeasureSpec.AT_MOST) {
            if (this.backgroundBitmap == null)
                h = h_size;
            else {
                h = this.backgroundBitmap.getHeight();
            }
        } else if (h_mode == MeasureSpec.EXACTLY) {
            if (this.backgroundBitmap == null)
                h = h_size;
            else {
                h = this.backgroundBitmap.getHeight();
            }
        }
        int w_mode = MeasureSpec.getMode(widthMeasureSpec);
        int w_size = MeasureSpec.getSize(widthMeasureSpec);
        if (w_mode == MeasureSpec.AT_MOST) {
            if (this.backgroundBitmap == null)
                w = w_size;
            else {
                w = this.backgroundBitmap.getWidth();
            }
        } else if (w_mode == MeasureSpec.EXACTLY) {
            if (this.backgroundBitmap == null)
                w = w_size;
            else {
                w = this.backgroundBitmap.getWidth();
            }
        }
        setMeasuredDimension(w, h);
    }

    public SlipListener getOnSlipListener() {
        return listener;
    }

    public void setOnSlipListener(SlipListener slipListener) {
        this.listener = slipListener;
    }

}
