/*
 * RelativeLayout whose setPressed ignores every call, so the layout's pressed state is never
 * changed through that method.
 */
package com.pelvivio.aps.pbk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Relative layout that never shows a pressed state
 *
 */
public class SlideLayout extends RelativeLayout {

    public SlideLayout(Context context) {
        super(context);
    }

    public SlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // No pressed state
    @Override
    public void setPressed(boolean pressed) {
    }

}
