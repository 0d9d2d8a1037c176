/*
 * Locates the licence file at tbs_license/license under the app's files directory and unpacks
 * signed activation info. decrypt reads four length-prefixed parts and verifies the signature over
 * the third with the RSA key from the first. Only when that check passes does it AES-decrypt the
 * third part with the raw key from the second.
 */
package com.tencent.tbs.license.token;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Where the licence file lives, and the reading of the activation info that saveActivationInfo
 * writes.
 */
public final class LicenseFileStore {
    public File getLicenseDir(Context context) {
        return new File(context.getFilesDir(), "tbs_license");
    }

    public File getLicenseFile(Context context) {
        return new File(getLicenseDir(context), "license");
    }

    /**
     * Reads the length-prefixed public key, key, cipher text and signature, checks the signature
     * and returns the decrypted text.
     */
    public static String decrypt(byte[] activationInfo) throws GeneralSecurityException {
        byte[][] parts = new byte[4][];
        int pos = 0;
        for (int i = 0; i < parts.length; i++) {
            // Each part is a 4-byte big-endian length then its bytes; a length of 00 00 00 03
            // takes three bytes, so the next part starts at pos 7. Truncated input throws an
            // out-of-bounds exception, and a negative length a NegativeArraySizeException.
            int length = ByteUtils.bytesToInt(ByteUtils.subBytes(activationInfo, pos, 4));
            pos += 4;
            parts[i] = ByteUtils.subBytes(activationInfo, pos, length);
            pos += length;
        }
        byte[] publicKeyBytes = TextCodec.decode(ByteUtils.bytesToString(parts[0]));
        KeyFactory keyFactory = KeyFactory.getInstance(CryptoAlgorithms.KEY_ALGORITHM);
        PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(publicKeyBytes));
        Signature sig = Signature.getInstance(CryptoAlgorithms.SIGNATURE_ALGORITHM);
        sig.initVerify(publicKey);
        // The signature covers the stored bytes of the third part, before TextCodec decoding,
        // while decryption below uses the decoded bytes.
        sig.update(parts[2]);
        if (!sig.verify(TextCodec.decode(ByteUtils.bytesToString(parts[3])))) {
            throw new SignatureException("activation info signature does not match");
        }
        Cipher cipher = Cipher.getInstance(CipherNames.CIPHER_TRANSFORMATION);
        // The second part is used raw as the AES key, so its length must be a valid AES key size
        // or init throws InvalidKeyException.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(parts[1], CipherNames.CIPHER_ALGORITHM));
        byte[] text = cipher.doFinal(TextCodec.decode(ByteUtils.bytesToString(parts[2])));
        return new String(text, StandardCharsets.UTF_8);
    }
}
