package com.pelvivio.aps;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * The host's part: Robolectric fakes TabActivity and TabHost and never launches a tab's
 * activity. These empty shadows let Android's own classes run, as on a device.
 */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpecShadow {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivityShadow extends ShadowActivityGroup {
    }
}
