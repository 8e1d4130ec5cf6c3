/*
 * ImageView that draws one icon for each workout in the training plan's schedule, evenly spaced
 * across the width. The selected workout is drawn with the current image and a marker below it,
 * done workouts with the done image, and the rest with the future image. setTrainer loads the four
 * images from the trainer's resources. Nothing is drawn until all four are loaded, and from then
 * on onDraw also needs a non-null trainingPlan.
 */
package com.pelvivio.aps.pbk.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pelvivio.aps.pbk.training.ScheduleItem;
import com.pelvivio.aps.pbk.training.Trainer;
import com.pelvivio.aps.pbk.training.TrainingPlan;
import com.pelvivio.aps.pbk.training.TrainingSchedule;
import com.pelvivio.aps.pbk.training.WorkoutData;

/**
 * Progress widget showing the workouts of the training plan, with a marker
 * below the selected workout
 *
 */
public class TrainingPlanProgressView extends ImageView {
    private TrainingPlan trainingPlan = null;
    private Trainer trainer = null;
    private Bitmap currentBitmap = null;
    private Bitmap doneBitmap = null;
    private Bitmap futureBitmap = null;
    /**
     * All four bitmaps are null until setTrainer gets a non-null trainer, and onDraw draws nothing
     * while any of them is null.
     */
    private Bitmap markerBitmap = null;
    /**
     * Compared with each schedule item's number, not with its place in the list. The default of 0
     * selects workout number 0.
     */
    private int selectedIndex;

    public TrainingPlanProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrainingPlan getTrainingPlan() {
        return trainingPlan;
    }

    public void setTrainingPlan(TrainingPlan trainingPlan) {
        this.trainingPlan = trainingPlan;

        invalidate();
    }

    public Trainer getTrainer() {
        return trainer;
    }

    public void setTrainer(Trainer trainer) {
        this.trainer = trainer;

        Resources resources;
        if (this.trainer == null) {
            currentBitmap = null;
            doneBitmap = null;
            futureBitmap = null;
            markerBitmap = null;
        } else {
            resources = getResources();
            // The trainer turns each resource name into an id, so each trainer can supply its own
            // images.
            currentBitmap = BitmapFactory.decodeResource(resources, this.trainer.getResourceId("drawable/progress_current"));
            doneBitmap = BitmapFactory.decodeResource(resources, this.trainer.getResourceId("drawable/progress_done"));
            futureBitmap = BitmapFactory.decodeResource(resources, this.trainer.getResourceId("drawable/progress_future"));
            markerBitmap = BitmapFactory.decodeResource(resources, this.trainer.getResourceId("drawable/progress_marker"));
        }

        invalidate();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    // Redraws the progress
    public final void refresh() {
        invalidate();
    }

    public void setSelectedIndex(int selectedIndex) {
        if (this.selectedIndex != selectedIndex) {
            this.selectedIndex = selectedIndex;

            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A trainer alone turns drawing on, so setTrainingPlan must have been called with a plan
        // by the time this runs.
        if ((currentBitmap != null) && (doneBitmap != null) && (futureBitmap != null) && (markerBitmap != null)) {
            TrainingSchedule schedule = trainingPlan.getSchedule();
            // A leading item of type 0 is not shown
            int trimStart = 0;
            // Skipping a leading type-0 item removes its slot entirely, so the remaining items
            // spread over the full width.
            if (schedule.items.size() > 0) {
                if (schedule.getItem(0).type == 0) {
                    ++trimStart;
                }
            }

            int numberOfItems = schedule.items.size() - trimStart;
            if (numberOfItems > 0) {
                Resources resources = getResources();

                int width = getWidth();
                int height = getHeight();
                // Sizes are scaled relative to a width of 486
                float scale = width / 486.0f;

                // Sizes scale with the width against a base of 486. A view 972 px wide doubles
                // each item's dimension.
                float itemHalfWidth = resources.getDimensionPixelSize(trainer.getResourceId("dimen/progress_item_width")) * scale / 2.0f;
                float itemHalfHeight = resources.getDimensionPixelSize(trainer.getResourceId("dimen/progress_item_height")) * scale / 2.0f;
                float markerSize = 12.0f * scale;

                // Divides the width into numberOfItems + 1 gaps. Width 486 with 5 items gives
                // centers at 81, 162, 243, 324 and 405.
                float offsetX = (float) width / (numberOfItems + 1);
                float centerX = offsetX;

                // The item row's center sits 32/79 of the way down, which is y 32 for a view 79 px
                // tall.
                float centerY = height / 79.0f * 32.0f;

                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
                for (int i = 0; i < numberOfItems; ++i) {
                    ScheduleItem item = schedule.getItem(i + trimStart);
                    // Only type 1 items are drawn, but every item moves centerX on, so other types
                    // leave empty slots.
                    if (item.type == 1) {
                        int index = item.number;
                        WorkoutData workoutData = trainingPlan.getWorkout(index).workoutData;
                        Bitmap bitmap;

                        // The selected workout always uses the current image, whatever its status.
                        // Its marker is 2 × markerSize wide and markerSize tall, resting on the
                        // bottom edge.
                        if (selectedIndex == index) {
                            // Marker at the bottom, below the item
                            canvas.drawBitmap(markerBitmap, null, new RectF(centerX - markerSize, height - markerSize,
                                    centerX + markerSize, height), paint);
                            bitmap = currentBitmap;
                        } else if (workoutData.status == 3) {
                            bitmap = doneBitmap;
                        } else {
                            bitmap = futureBitmap;
                        }

                        canvas.drawBitmap(bitmap, null, new RectF(centerX - itemHalfWidth, centerY - itemHalfHeight, centerX + itemHalfWidth, centerY + itemHalfHeight), paint);
                    }
                    centerX += offsetX;
                }
            }
        }
    }
}
