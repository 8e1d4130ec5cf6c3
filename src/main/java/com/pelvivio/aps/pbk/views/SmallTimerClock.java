/*
 * TimerClock variant with smaller digit images and tighter padding. It overrides only the padding
 * and the mapping from digit to drawable, so the digit layout and time formatting stay in
 * TimerClock.
 */
package com.pelvivio.aps.pbk.views;

import android.content.Context;
import android.util.AttributeSet;

import com.pelvivio.aps.app.R;

/**
 * TimerClock with small digits
 *
 */
public class SmallTimerClock extends TimerClock {

    public SmallTimerClock(Context context) {
        super(context);
    }

    public SmallTimerClock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Less space between the small digits
    @Override
    protected float getPadding() {
        // 0.75 dp on each side of a digit instead of 3. TimerClock doubles it to 1.5 dp around the
        // separator.
        return 0.75f;
    }

    // Small digit resources; the alternate color is not used
    @Override
    protected final int getDigitResource(int digit, boolean alternateColor) {
        // alternateColor is ignored, so setAlternateColor has no visible effect on this clock.
        switch (digit) {
            case 0: {
                return R.drawable.timer_digit_small_0;
            }
            case 1: {
                return R.drawable.timer_digit_small_1;
            }
            case 2: {
                return R.drawable.timer_digit_small_2;
            }
            case 3: {
                return R.drawable.timer_digit_small_3;
            }
            case 4: {
                return R.drawable.timer_digit_small_4;
            }
            case 5: {
                return R.drawable.timer_digit_small_5;
            }
            case 6: {
                return R.drawable.timer_digit_small_6;
            }
            case 7: {
                return R.drawable.timer_digit_small_7;
            }
            case 8: {
                return R.drawable.timer_digit_small_8;
            }
            case 9: {
                return R.drawable.timer_digit_small_9;
            }
            case -1: {
                // -1 is the separator that TimerClock.updateDigits asks for in the middle slot.
                return R.drawable.timer_digit_small_separator;
            }
            default: {
                // Any other value falls back to the zero image, so an out-of-range digit shows as
                // 0.
                return R.drawable.timer_digit_small_0;
            }
        }
    }
}
