package com.pelvivio.aps.pbk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that keeps the aspect ratio of its drawable at the measured width
 *
 */
public class AspectRatioImageView extends ImageView {
    public AspectRatioImageView(Context context) {
        super(context);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the offered width whatever the spec mode. Example: width 300 with a 200x100
        // drawable gives 300*100/200 = 150. Needs a drawable with nonzero intrinsic width.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // Height is whatever the drawable requires at that width
        int heightSize = widthSize * getDrawable().getIntrinsicHeight() / getDrawable().getIntrinsicWidth();
        setMeasuredDimension(widthSize, heightSize);

    }
}
