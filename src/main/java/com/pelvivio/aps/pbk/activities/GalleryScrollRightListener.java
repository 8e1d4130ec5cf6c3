/*
 * Click handler for the right arrow on a workout slide, mirroring GalleryScrollLeftListener: it
 * scrolls the WorkoutGallery by a positive distance and sends a D-pad right key-down to move one
 * item forward.
 */
package com.pelvivio.aps.pbk.activities;

import android.view.KeyEvent;
import android.view.View;

import com.pelvivio.aps.app.DimenUtils;
import com.pelvivio.aps.app.R;
import com.pelvivio.aps.pbk.views.WorkoutGallery;

final class GalleryScrollRightListener implements android.view.View.OnClickListener {

    GalleryScrollRightListener( WorkoutGalleryAdapter adapter )
    {
        this.adapter = adapter;
    }

    public final void onClick( View view ) {

        WorkoutGallery gallery = (WorkoutGallery)adapter.activity.findViewById( R.id.workout_gallery );
        int scrollAmount = DimenUtils.dpToPx( adapter.activity.getResources(), 10 ) + 1;
        // Positive x distance, the opposite sign of the left listener.
        gallery.onScroll( null, null, scrollAmount, 0 );
        gallery.onKeyDown( KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, 0) );
    }

    final WorkoutGalleryAdapter adapter;

}
