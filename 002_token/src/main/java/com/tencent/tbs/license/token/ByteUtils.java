/*
 * Byte helpers for the length-prefixed layout that LicenseFileStore.decrypt reads. Ints use
 * ByteBuffer's big-endian order, so 5 becomes 00 00 00 05.
 */
package com.tencent.tbs.license.token;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public final class ByteUtils {
    public static byte[] intToBytes(int value) {
        return ByteBuffer.allocate(4).putInt(value).array();
    }

    public static int bytesToInt(byte[] bytes) {
        return ByteBuffer.wrap(bytes).getInt();
    }

    /**
     * start + length beyond src's end makes arraycopy throw an out-of-bounds exception.
     */
    public static byte[] subBytes(byte[] src, int start, int length) {
        byte[] sub = new byte[length];
        System.arraycopy(src, start, sub, 0, length);
        return sub;
    }

    public static String bytesToString(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
