/*
 * Table with one row of five image views that shows a time in seconds as MM:SS. buildDigits
 * creates the views with density-scaled padding. updateDigits splits the time into digits and asks
 * getDigitResource for each image, and both setters call it only when their value actually
 * changes. Subclasses change the look by overriding getPadding and getDigitResource.
 */
package com.pelvivio.aps.pbk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.pelvivio.aps.app.R;

/**
 * Table showing the timer as minutes and seconds, with each digit shown as an image
 *
 */
public class TimerClock extends TableLayout {
    // Time in seconds
    private int time = -1;
    // True to show the digits in the alternate color
    private boolean alternateColor;
    /**
     * Slots 0 and 1 hold the minute digits, 2 the separator, and 3 and 4 the second digits.
     */
    private ImageView[] digitViews;

    public TimerClock(Context context) {
        super(context);

        buildDigits();
    }

    public TimerClock(Context context, AttributeSet attrs) {
        super(context, attrs);

        buildDigits();
    }

    // Space between digits in dp (scaled for density)
    protected float getPadding() { return 3; }

    /**
     * The constructors call this, so subclass overrides of getPadding and getDigitResource run
     * before the subclass's own fields are set. Those overrides must not depend on subclass state.
     */
    private void buildDigits() {
        TableRow digitsRow = new TableRow(getContext());
        addView(digitsRow);
        // Replaces the field's -1 start value, so a new clock shows 00:00 in the normal color.
        time = 0;
        alternateColor = false;
        digitViews = new ImageView[5];
        for (int i = 0; i < digitViews.length; ++i) {
            ImageView imageView = new ImageView(getContext());
            digitsRow.addView(imageView);
            float padding = getPadding();
            if (i == 2) {
                // Double padding around the separator
                padding *= 2;
            }
            padding *= getResources().getDisplayMetrics().density; // dp in pixels
            // With 3 dp at density 1.5, 4.5 + 0.5 truncates to 5 px. The separator gets 9 + 0.5,
            // which is 9 px.
            padding += 0.5f; // round to nearest whole pixel
            imageView.setPadding((int) padding, 0, (int) padding, 0);
            digitViews[i] = imageView;
        }

        // Lays the table out at its current bounds right after the row is added.
        layout(getLeft(), getTop(), getRight(), getBottom());

        updateDigits();
    }

    // Digit -1 is the separator
    protected int getDigitResource(int digit, boolean alternateColor) {
        // case 0 shares the default branch, so any value outside 0-9 and -1 shows the zero image
        // in either color.
        if (alternateColor) {
            switch (digit) {
                case 0:
                default: {
                    return R.drawable.timer_digit_alt_0;
                }
                case 1: {
                    return R.drawable.timer_digit_alt_1;
                }
                case 2: {
                    return R.drawable.timer_digit_alt_2;
                }
                case 3: {
                    return R.drawable.timer_digit_alt_3;
                }
                case 4: {
                    return R.drawable.timer_digit_alt_4;
                }
                case 5: {
                    return R.drawable.timer_digit_alt_5;
                }
                case 6: {
                    return R.drawable.timer_digit_alt_6;
                }
                case 7: {
                    return R.drawable.timer_digit_alt_7;
                }
                case 8: {
                    return R.drawable.timer_digit_alt_8;
                }
                case 9: {
                    return R.drawable.timer_digit_alt_9;
                }
                case -1: {
                    return R.drawable.timer_digit_alt_separator;
                }
            }
        } else {
            switch (digit) {
                case 0:
                default: {
                    return R.drawable.timer_digit_0;
                }
                case 1: {
                    return R.drawable.timer_digit_1;
                }
                case 2: {
                    return R.drawable.timer_digit_2;
                }
                case 3: {
                    return R.drawable.timer_digit_3;
                }
                case 4: {
                    return R.drawable.timer_digit_4;
                }
                case 5: {
                    return R.drawable.timer_digit_5;
                }
                case 6: {
                    return R.drawable.timer_digit_6;
                }
                case 7: {
                    return R.drawable.timer_digit_7;
                }
                case 8: {
                    return R.drawable.timer_digit_8;
                }
                case 9: {
                    return R.drawable.timer_digit_9;
                }
                case -1: {
                    return R.drawable.timer_digit_separator;
                }
            }
        }
    }

    private void updateDigits() {
        // For time 754: 754 / 600 % 10 = 1, 754 / 60 % 10 = 2, 34 / 10 = 3 and 754 % 10 = 4, which
        // gives 12:34. From 6000 s the minutes wrap, so 6000 shows 00:00. Negative times give
        // negative remainders, which fall to the zero image.
        digitViews[0].setImageResource(getDigitResource(time / 600 % 10, alternateColor));
        digitViews[1].setImageResource(getDigitResource(time / 60 % 10, alternateColor));
        digitViews[2].setImageResource(getDigitResource(-1, alternateColor));
        digitViews[3].setImageResource(getDigitResource((time % 60) / 10, alternateColor));
        digitViews[4].setImageResource(getDigitResource(time % 10, alternateColor));
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        // An unchanged time skips updateDigits.
        if (this.time != time) {
            this.time = time;
            updateDigits();
        }
    }

    public boolean isAlternateColor() {
        return alternateColor;
    }

    public void setAlternateColor(boolean alternateColor) {
        if (this.alternateColor != alternateColor) {
            this.alternateColor = alternateColor;
            updateDigits();
            // Redraws explicitly after the digit images change color.
            invalidate();
        }
    }

}
