/*
 * Reports a licence query's outcome: the licence text, or a failure code and reason.
 */
package com.tencent.tbs.license.token;

public interface RequestCallback {
    void onResponse(String license);

    void onFailed(int code, String reason);
}
