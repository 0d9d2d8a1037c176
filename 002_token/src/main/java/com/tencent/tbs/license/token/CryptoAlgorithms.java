/*
 * Algorithm names for the RSA public key and the SHA-256 RSA signature checked in
 * LicenseFileStore.decrypt.
 */
package com.tencent.tbs.license.token;

public final class CryptoAlgorithms {
    public static final String KEY_ALGORITHM = "RSA";
    public static final String SIGNATURE_ALGORITHM = "SHA256withRSA";
}
