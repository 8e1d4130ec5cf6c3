/*
 * Groups attribute id arrays with index constants naming positions inside them; for example,
 * SlipView_imgFront is index 1 of SlipView.
 */
package com.pelvivio.aps.app;

public final class StyleableAttrs  {
    public static final int[] SlipView;
    public static final int SlipView_imgBackground = 0;
    public static final int SlipView_imgFront = 1;
    public static final int[] TogglePrefAttrs;
    public static final int TogglePrefAttrs_android_preferenceLayoutChild = 0;
    public static final int[] WorkoutGallery;
    public static final int WorkoutGallery_android_galleryItemBackground = 0;

    static  {
        SlipView = (new int[] {
            0x7f010000, 0x7f010001
        });
        WorkoutGallery = (new int[] {
            0x101004c
        });
        TogglePrefAttrs = (new int[] {
            0x1010094
        });
    }

    public StyleableAttrs() { }
}
