package com.tencent.tbs.license.token;

public final class CipherNames {
    /**
     * The key bytes themselves set the AES key size: 16, 24 or 32.
     */
    public static final String CIPHER_ALGORITHM = "AES";
    // no IV is handed to the cipher
    public static final String CIPHER_TRANSFORMATION = "AES/ECB/PKCS5Padding";
}
