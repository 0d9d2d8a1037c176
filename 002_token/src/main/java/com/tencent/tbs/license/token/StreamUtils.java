/*
 * Closes a Closeable quietly: null is skipped and any Exception thrown by close is swallowed.
 */
package com.tencent.tbs.license.token;

import java.io.Closeable;

public final class StreamUtils {
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
