// Stand-in for the AdMob (old SDK) ad size: width and height in dp.
package com.google.ads;

public final class AdSize {
    /** Banner, 320 x 50 dp. */
    public static final AdSize b = new AdSize(320, 50);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
