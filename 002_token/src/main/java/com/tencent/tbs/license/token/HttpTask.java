/*
 * Runs on whatever thread executes it. Opening, sending and reading the status happen inside one
 * try, so any IOException there ends in onFailed with code −1.
 */
package com.tencent.tbs.license.token;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * POSTs a request and hands the status, headers and body to its callback; a request that can't
 * be sent goes to onFailed.
 */
public class HttpTask implements Runnable {
    private final HttpRequest request;

    public HttpTask(HttpRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        int code;
        InputStream data;
        try {
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // headers must be non-null; an empty map sends no extra headers.
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            OutputStream out = connection.getOutputStream();
            try {
                // body must be non-null; the stream is closed after writing even when the write
                // fails.
                out.write(request.body);
            } finally {
                StreamUtils.close(out);
            }
            code = connection.getResponseCode();
            // A status below 400 reads the body from the input stream and a higher one reads it
            // from the error stream; for example, 404 gives the error stream, which can be null
            // when the server sent no body.
            data = code < HttpURLConnection.HTTP_BAD_REQUEST ? connection.getInputStream() : connection.getErrorStream();
        } catch (IOException e) {
            if (connection != null) {
                connection.disconnect();
            }
            request.responseCallback.onFailed(-1, "request failed: " + e);
            return;
        }
        try {
            // The callback must consume data during onResponse, because the stream is closed and
            // the connection disconnected as soon as it returns, even if it throws.
            request.responseCallback.onResponse(code, connection.getHeaderFields(), data);
        } finally {
            StreamUtils.close(data);
            connection.disconnect();
        }
    }
}
