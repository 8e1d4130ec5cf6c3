/*
 * Adds a fixed map of headers to each outgoing request.
 */
package com.pelvivio.aps.http;

import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

final class HeaderInterceptor implements HttpRequestInterceptor {
    final BaseHttpClient client;
    final Map headers;

    HeaderInterceptor(BaseHttpClient httpclient, Map headers) {
        client = httpclient;
        this.headers = headers;
    }

    /**
     * Headers already on the request take precedence: a map entry is added only when the request
     * has no header of that name. Keys and values are cast to String, so the map must hold
     * strings.
     */
    public final void process(HttpRequest request, HttpContext httpcontext) {
        String header;
        for (Iterator iterator = headers.keySet().iterator(); iterator.hasNext(); ) {
            header = (String) iterator.next();
            if (!request.containsHeader(header)) {
                String message = " " + BaseHttpClient.TAG + " adding header: " + header + " | " + (String) headers.get(header);
                request.addHeader(header, (String) headers.get(header));
            }
        }
    }
}
