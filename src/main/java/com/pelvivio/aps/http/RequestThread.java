/*
 * Runs one GET for a URL on its own thread, handing the outcome to the Handler through
 * AsyncHttpRequest.
 */
package com.pelvivio.aps.http;

import android.os.Handler;

final class RequestThread extends Thread {
    final Handler handler;
    final String url;

    RequestThread(Handler handler, String url) {
        this.handler = handler;
        this.url = url;
    }

    @Override
    public final void run() {
        new AsyncHttpRequest(handler).executeGet(url);
    }

}
