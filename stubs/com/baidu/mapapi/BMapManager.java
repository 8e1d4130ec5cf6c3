// Stand-in for the Baidu map SDK's engine manager: tracks init/start state only; no network.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    /** Told whether init accepted the key. */
    public interface Listener {
        void onInit(boolean ok);
    }

    private boolean initialised;
    private boolean started;

    public BMapManager(Context context) {
    }

    /** Accepts any non-empty key. */
    public boolean init(String key, Listener listener) {
        initialised = key != null && key.length() > 0;
        if (listener != null) {
            listener.onInit(initialised);
        }
        return initialised;
    }

    /** Returns whether the engine runs, which needs a successful init. */
    public boolean start() {
        started = initialised;
        return started;
    }

    public boolean stop() {
        boolean wasStarted = started;
        started = false;
        return wasStarted;
    }

    public void destroy() {
        started = false;
        initialised = false;
    }
}
