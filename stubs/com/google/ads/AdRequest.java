// Stand-in for the AdMob (old SDK) ad request: collects the test devices.
package com.google.ads;

import java.util.LinkedHashSet;
import java.util.Set;

public class AdRequest {
    /** Test device id of the emulator. */
    public static final String a = "TEST_EMULATOR";

    final Set<String> testDevices = new LinkedHashSet<String>();

    public AdRequest() {
    }

    /** Adds a test device. */
    public void a(String testDevice) {
        testDevices.add(testDevice);
    }
}
