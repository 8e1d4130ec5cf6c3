/*
 * Click handler for the left arrow on a workout slide: it looks up the WorkoutGallery in the
 * adapter's activity and moves it one item toward the start.
 */
package com.pelvivio.aps.pbk.activities;

import android.view.KeyEvent;
import android.view.View;

import com.pelvivio.aps.app.DimenUtils;
import com.pelvivio.aps.app.R;
import com.pelvivio.aps.pbk.views.WorkoutGallery;

final class GalleryScrollLeftListener implements android.view.View.OnClickListener {
    final WorkoutGalleryAdapter adapter;

    GalleryScrollLeftListener( WorkoutGalleryAdapter adapter )
    {
        this.adapter = adapter;
    }

    public final void onClick( View view ) {

        // nudge the gallery with a small scroll, then move one item left via the D-pad key
        WorkoutGallery gallery = (WorkoutGallery)adapter.activity.findViewById( R.id.workout_gallery );
        // The distance is 10 dp converted to pixels plus one; it is passed negated so the scroll
        // goes left, the mirror of GalleryScrollRightListener.
        int scrollAmount = DimenUtils.dpToPx( adapter.activity.getResources(), 10 ) + 1;
        gallery.onScroll( null, null, -scrollAmount, 0 );
        gallery.onKeyDown( KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, 0) );
    }
}
