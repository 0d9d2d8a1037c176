/*
 * Holds what HttpTask sends: URL, header map and body bytes, fixed at construction.
 * responseCallback must be set before the task runs, since HttpTask calls it directly on every
 * outcome.
 */
package com.tencent.tbs.license.token;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class HttpRequest {
    public final String url;
    public final Map<String, String> headers;
    public final byte[] body;
    public ResponseCallback responseCallback;

    public HttpRequest(String url, Map<String, String> headers, byte[] body) {
        this.url = url;
        this.headers = headers;
        this.body = body;
    }

    public interface ResponseCallback {
        void onResponse(int code, Map<String, List<String>> headers, InputStream data);

        void onFailed(int code, String errorMessage);
    }
}
