/*
 * Performs a blocking GET and returns the body as a string, using the shared client from
 * BaseHttpClient. Any failure during execute leaves a synthetic 500 response in place. Callers
 * therefore see the same outcome for a network error as for a real 500.
 */
package com.pelvivio.aps.http;

import android.util.Log;

import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicHttpResponse;

public class SyncHttpClient extends BaseHttpClient {
    private static final String TAG = SyncHttpClient.class.getSimpleName();

    /**
     * Starts from a 500 placeholder and replaces it only when execute returns. Every exception is
     * logged and swallowed.
     */
    private static HttpResponse executeRequest(HttpClient httpclient, HttpRequestBase request) {
        HttpResponse response =  new BasicHttpResponse(new ProtocolVersion("HTTP_ERROR", 1, 1), 500, "ERROR");
        try {
            response = httpclient.execute(request);
        } catch (ClientProtocolException e) {
            Log.e(TAG, " " + TAG, e);
        } catch (UnknownHostException e) {
            Log.e(TAG, " " + TAG, e);
        } catch (IOException e) {
            Log.e(TAG, " " + TAG, e);
        } catch (Exception e) {
            Log.e(TAG, " " + TAG, e);
        }
        return response;
    }

    /**
     * Returns the text 500 for any status 500, real or synthetic. For other statuses it returns
     * the body text when there is an entity. It returns null when there is no entity or reading
     * the body fails.
     */
    public static String fetchBody(String url) {
        String responseBody = null;
        SyncHttpClient httpClient = new SyncHttpClient();
        // initClient runs before the static sharedClient is read, matching the order in
        // AsyncHttpRequest.executeGet.
        httpClient.initClient();
        HttpGet get = new HttpGet(url);
        HttpResponse response = executeRequest(sharedClient, get);
        HttpEntity entity = response.getEntity();
        if (response.getStatusLine().getStatusCode() == 500)
            responseBody = "500";
        else if (entity != null) {
            try {
                responseBody = convertStreamToString(entity.getContent());
            } catch (SocketException e) {
                Log.e(TAG, " " + TAG, e);
            } catch (IOException e) {
                Log.e(TAG, " " + TAG, e);
            }
        } else {
            Log.w(TAG, " " + TAG + " empty response entity, HTTP error occurred");
        }
        return responseBody;
    }
}
