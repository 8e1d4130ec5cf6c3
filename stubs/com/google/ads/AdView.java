// Stand-in for the AdMob (old SDK) banner view: a text view that shows a placeholder line; no network.
package com.google.ads;

import android.app.Activity;
import android.widget.TextView;

public class AdView extends TextView {
    private final AdSize size;
    private final String publisherId;
    private boolean destroyed;

    public AdView(Activity activity, AdSize size, String publisherId) {
        super(activity);
        this.size = size;
        this.publisherId = publisherId;
        setMinHeight(Math.round(size.height * activity.getResources().getDisplayMetrics().density));
    }

    /** Shows a placeholder naming the size, the publisher and the test devices, if any. */
    public void loadAd(AdRequest request) {
        if (destroyed) {
            return;
        }
        String text = "Ad " + size.width + "x" + size.height + " for " + publisherId;
        if (!request.testDevices.isEmpty()) {
            text += " (test: " + request.testDevices + ")";
        }
        setText(text);
    }

    /** Destroy: clears the view and ignores later loads. */
    public void a() {
        destroyed = true;
        setText("");
    }
}
