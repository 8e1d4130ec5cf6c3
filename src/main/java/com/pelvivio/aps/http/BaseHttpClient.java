/*
 * Builds a single HttpClient shared across the process, backed by a thread-safe connection manager
 * so that concurrent requests can use it. Its request interceptor gets the header map of whichever
 * instance first calls initClient. Later instances find the client already built, so their own
 * maps never reach it. convertStreamToString turns a response body into text.
 */
package com.pelvivio.aps.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;

/**
 * Holds the one HTTP client that all requests share, with the default headers added to each.
 */
public class BaseHttpClient {
    static final String TAG = BaseHttpClient.class.getSimpleName();
    static HttpClient sharedClient;
    private final Map defaultHeaders = new HashMap();

    BaseHttpClient() {
        defaultHeaders.put("Accept", "application/json");
    }

    final void initClient() {
        // Locking on the class rather than the instance keeps two instances from each building a
        // client; the null check makes every later call a no-op.
        synchronized (BaseHttpClient.class) {
            if (sharedClient == null) {
                DefaultHttpClient client = new DefaultHttpClient(new ThreadSafeClientConnManager());
                client.addRequestInterceptor(new HeaderInterceptor(this, defaultHeaders));
                sharedClient = client;
            }
        }
    }

    static String convertStreamToString(InputStream stream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
        StringBuilder text = new StringBuilder();
        try {
            // readLine drops line terminators and each line gets '\n' back, so "a\r\nb" becomes
            // "a\nb\n", a body without a final newline gains one, and an empty stream gives "".
            for (String line = reader.readLine(); line != null; line = reader.readLine())
                text.append(line).append('\n');
        } finally {
            // In finally so the stream is closed even when a read throws; closing the reader also
            // closes the stream passed in.
            reader.close();
        }
        return text.toString();
    }
}
