package com.tencent.tbs.license.token;

import java.util.Base64;

/**
 * Base64 text, without line breaks, of the token's and the activation info's bytes.
 */
public final class TextCodec {
    public static String encode(byte[] data) {
        // Standard alphabet with padding, not URL-safe, so '+' and '/' can appear.
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String text) {
        // Throws IllegalArgumentException on text that is not valid Base64.
        return Base64.getDecoder().decode(text);
    }
}
