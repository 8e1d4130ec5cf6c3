/*
 * Runs an HTTP GET and delivers the outcome to an Android Handler through HandlerResponseHandler.
 * startRequest spawns a RequestThread, whose run calls executeGet on the shared client from
 * BaseHttpClient.
 */
package com.pelvivio.aps.http;

import android.os.Handler;
import android.util.Log;

import org.apache.http.ProtocolVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicHttpResponse;

public class AsyncHttpRequest extends BaseHttpClient {
    static final String TAG = AsyncHttpRequest.class.getSimpleName();
    private final ResponseHandler responseHandler;

    private AsyncHttpRequest(ResponseHandler handler) {
        responseHandler = handler;
    }

    public AsyncHttpRequest(Handler handler) {
        this(new HandlerResponseHandler(handler));
    }

    /**
     * When execute throws, a synthetic 500 response carrying the exception message as its reason
     * phrase goes to the same response handler, so the Handler still receives a message. Failures
     * of that fallback are only logged.
     */
    public final void executeGet(String url) {
        initClient();
        HttpGet get = new HttpGet(url);
        HttpClient client = sharedClient;
        // Built up front but used only on the failure path.
        BasicHttpResponse response = new BasicHttpResponse(new ProtocolVersion("HTTP_ERROR", 1, 1), 500, "ERROR");
        try {
            client.execute(get, responseHandler);
        } catch (Exception e) {
            Log.e(TAG, " " + TAG, e);
            response.setReasonPhrase(e.getMessage());
            try {
                responseHandler.handleResponse(response);
            } catch (Exception ie) {
                Log.e(TAG, " " + TAG, ie);
            }
        }
    }

    public static void startRequest(String uri, Handler handler) {
        RequestThread thread = new RequestThread(handler, uri);
        thread.start();
    }
}
