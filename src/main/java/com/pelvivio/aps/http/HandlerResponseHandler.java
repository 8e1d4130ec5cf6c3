/*
 * Turns an HTTP response into a Message for an Android Handler, placing the body under RESPONSE
 * and the status code under STATUS_CODE in its Bundle. Each call sends exactly one message. The
 * body string, or null, is also returned to the HTTP client that invoked the handler.
 */
package com.pelvivio.aps.http;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ResponseHandler;

final class HandlerResponseHandler implements ResponseHandler {
    final Handler handler;

    HandlerResponseHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public final Object handleResponse(HttpResponse response) {
        return dispatchResponse(response);
    }

    /**
     * Only a successful read sets STATUS_CODE. When reading the body fails, or there is no entity,
     * RESPONSE is set to "Error - " followed by the exception message or the reason phrase, and
     * STATUS_CODE is absent.
     */
    private String dispatchResponse(HttpResponse response) {
        String responseString = null;
        // Obtained from this handler, so sendMessage delivers the message back to it.
        Message msg = handler.obtainMessage();
        Bundle bundle = new Bundle();
        StatusLine statusLine = response.getStatusLine();
        HttpEntity entity = response.getEntity();
        if (entity != null) {
            try {
                responseString = AsyncHttpRequest.convertStreamToString(entity.getContent());
                bundle.putString("RESPONSE", responseString);
                bundle.putInt("STATUS_CODE", statusLine.getStatusCode());
                msg.setData(bundle);
                handler.sendMessage(msg);
            } catch (IOException e) {
                Log.e(AsyncHttpRequest.TAG, " " + AsyncHttpRequest.TAG, e);
                bundle.putString("RESPONSE", "Error - " + e.getMessage());
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        } else {
            Log.w(AsyncHttpRequest.TAG, " " + AsyncHttpRequest.TAG + " empty response entity, HTTP error occurred");
            // The synthetic response from AsyncHttpRequest has no entity and lands here, so
            // RESPONSE becomes "Error - " plus the exception message.
            bundle.putString("RESPONSE", "Error - " + response.getStatusLine().getReasonPhrase());
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
        return responseString;
    }
}
