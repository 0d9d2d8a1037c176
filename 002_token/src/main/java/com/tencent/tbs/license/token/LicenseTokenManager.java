/*
 * Creates, stores and checks a device-bound license token and a separate activation record, both
 * kept as encoded strings in prefsStore under "lck" and "aci", with "olck" and "oaci" holding the
 * previous pair after a reset on expiry. setUp must supply the license key and device ID type
 * before createLicenseToken can build a token. checkLicense parses the token, compares device,
 * expiry and trial limits, and reports through listener; it wipes and regenerates the stored data
 * when it fails to parse. queryPrivateLicense sends the current token to the configured URL and
 * hands the returned license text to a callback, optionally writing it to the same license file
 * that saveLicense writes. The expired and invalidMode flags live only in memory and are set by
 * checkLicense.
 */
package com.tencent.tbs.license.token;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.tbs.license.LicenseManagerConfig;
import com.tencent.tbs.license.manager.AbstractPrivateManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public final class LicenseTokenManager extends AbstractPrivateManager {
    /**
     * Fixed byte lengths that parseLicenseToken reads for the encoded public key text and the raw
     * symmetric key at the start of a token. createLicenseToken writes those two fields with no
     * length prefix, so the parser only finds the later fields if the produced lengths equal these
     * values. The 256-bit key from KeyGenerator.init(256) is 32 bytes, matching LKSL.
     */
    private static final int LKL = 216;
    private static final int LKSL = 32;
    /**
     * Set only through setUp. createLicenseToken returns without doing anything while it is null
     * or empty, and an existing token whose lk equals it is kept rather than regenerated.
     */
    public String licenseKey;
    /**
     * Chooses the uid written into a new token: RANDOM gives a dashless UUID, CPU_SERIAL gives the
     * CPU serial, and anything else gives an empty string. Only CPU_SERIAL makes checkLicense
     * compare the stored uid with the current serial.
     */
    public DeviceIDType deviceIdType;
    /**
     * In-memory flags set by checkLicense once the activation period has run out. Nothing in this
     * class clears them again, so they hold for the life of the instance.
     */
    public boolean expired = false;
    public boolean invalidMode = false;

    public LicenseTokenManager(Context ctx, LicenseManagerConfig config) {
        super(ctx, config);
    }

    @Override
    public final void setUp(String licenseKey, DeviceIDType deviceIDType) {
        this.licenseKey = licenseKey;
        this.deviceIdType = deviceIDType;
    }

    @Override
    public final String getLicenseToken() {
        // The stored value was encoded twice by createLicenseToken, and decoding it once here
        // yields the once-encoded text. That is the form callers compare with params.token, and
        // parseLicenseToken decodes it the rest of the way. Returns an empty string when nothing
        // is stored.
        String lck = prefsStore.preferences.getString("lck", "");
        if (lck != null && lck.length() > 0) {
            return new String(TextCodec.decode(lck));
        }
        return "";
    }

    /**
     * Returns true in three cases: the activation record cannot be read, its act is -1 or lower
     * (the placeholder written through saveActivationInfo(-1, -1, -1)), or checkLicense has set
     * expired. The record is decoded with TextCodec, passed to LicenseFileStore.decrypt and parsed
     * as JSON; any exception leaves aci null. optLong returns 0 when act is absent, so a readable
     * record without act does not by itself ask for an update.
     */
    @Override
    public final boolean isLicenseUpdateNeeded() {
        JSONObject aci = null;
        String eaci = prefsStore.preferences.getString("aci", "");
        if (eaci == null || eaci.length() <= 0) {
            eaci = "";
        }
        try {
            String actCipherText = LicenseFileStore.decrypt(TextCodec.decode(eaci));
            aci = new JSONObject(actCipherText);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return (aci == null || Long.valueOf(aci.optLong("act")) <= -1
                || expired);
    }

    @Override
    public final void queryPrivateLicense(final boolean saveToFile, final RequestCallback callback) {
        // The request carries the once-encoded token from getLicenseToken. Without one, the
        // callback fails with 1001 and no request is sent, so createLicenseToken has to have run
        // first.
        final String licenseToken = getLicenseToken();
        if (TextUtils.isEmpty(licenseToken)) {
            callback.onFailed(1001, "licenseToken haven't create, call createLicenseToken()");
            return;
        }
        HttpRequest.ResponseCallback responseCallback = new HttpRequest.ResponseCallback() {
            @Override
            public void onResponse(int code, Map<String, List<String>> headers, InputStream data) {
                // Only an HTTP 200 response with a body is read. Any other status, or a null
                // stream, goes to callback.onFailed with 1002. A read or JSON exception inside
                // goes to callback.onFailed with 1003.
                if (code == HttpURLConnection.HTTP_OK && data != null) {
                    try {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        int len;
                        byte[] buffer = new byte[8192];
                        while ((len = data.read(buffer)) != -1) {
                            baos.write(buffer, 0, len);
                        }
                        byte[] body = baos.toByteArray();
                        // 解析返回数据
                        String json = new String(body, StandardCharsets.UTF_8);
                        JSONObject jsonObject = new JSONObject(json);
                        // A non-zero ret_code is passed on as the failure code, together with the
                        // server's reason text. getJSONObject and getInt throw when header or
                        // ret_code is missing, which ends in the 1003 branch.
                        int retCode = jsonObject.getJSONObject("header").getInt("ret_code");
                        if (retCode != 0) {
                            String reason = jsonObject.getJSONObject("header").getString("reason");
                            callback.onFailed(retCode, reason);
                            return;
                        }
                        // 获取 license 文本
                        String license = jsonObject.getString("license");
                        // Writing the file is best effort. An IOException while saving is only
                        // printed, and the license is still delivered to onResponse below.
                        if (saveToFile) {
                            File licenseDir = fileStore.getLicenseDir(context);
                            // The directory is created when it is missing, or when a plain file
                            // stands in its place and deleting that file succeeds. If that file
                            // cannot be deleted, mkdirs is skipped and opening the
                            // FileOutputStream below fails into the IOException handler.
                            if (!licenseDir.exists() || (!licenseDir.isDirectory() && licenseDir.delete())) {
                                licenseDir.mkdirs();
                            }
                            // getBytes uses the platform default charset here, while the response
                            // body was decoded as UTF-8.
                            byte[] licenseBytes = license.getBytes();
                            File licenseFile = fileStore.getLicenseFile(context);
                            try {
                                FileOutputStream fos = new FileOutputStream(licenseFile);
                                try {
                                    fos.write(licenseBytes);
                                    fos.flush();
                                } catch (Throwable th) {
                                    try {
                                        fos.close();
                                    } catch (Throwable th2) {
                                    }
                                    throw th;
                                }
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        callback.onResponse(license);
                    } catch (Exception e) {
                        callback.onFailed(1003, "read stream exception: " + e.getMessage());
                    }
                } else {
                    callback.onFailed(1002, "status code: " + code);
                }
            }

            // Transport-level failures from HttpRequest are forwarded with their own code and
            // message unchanged.
            @Override
            public void onFailed(int code, String errorMessage) {
                callback.onFailed(code, errorMessage);
            }
        };
        // body
        Map<String, String> bodyMap = new HashMap<>();
        // The request body is a JSON object whose single field is license_token.
        bodyMap.put("license_token", licenseToken);
        JSONObject jsonBody = new JSONObject(bodyMap);
        String body = jsonBody.toString();
        // header
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");

        String licenseURL = config.getPrivateLicenseURL();
        HttpRequest request = new HttpRequest(licenseURL, headers, body.getBytes());
        request.responseCallback = responseCallback;
        HttpTask task = new HttpTask(request);
        // All results for this query arrive through responseCallback once RequestDispatcher runs
        // the task.
        RequestDispatcher.dispatch(task);
    }

    /**
     * Results go only to listener, and each path ends in one onSuccess or onError call. The
     * literal token "default" checks params.expireTime and params.trialTimeLimit against the
     * token's own start time. Any other token must match the stored token and is checked against
     * the activation record in aci.
     */
    @Override
    public final void checkLicense(LicenseParams params) {
        String ltk = getLicenseToken();
        long verifyTime = System.currentTimeMillis();
        if (params.token.equals("default")) {
            if (!TextUtils.isEmpty(ltk)) {
                JSONObject lcCipher = parseLicenseToken(ltk);
                // An unparseable token is wiped together with the activation record before
                // createLicenseToken runs, because createLicenseToken keeps an existing token and
                // record when parsing fails. This call still reports 217.
                if (lcCipher == null) {
                    prefsStore.putString("lck", "");
                    prefsStore.putString("aci", "");
                    createLicenseToken();
                    listener.onError(217, "wrong licenseToken inactive");
                    return;
                }
                // With CPU_SERIAL, the uid stored in the token must equal the current serial,
                // ignoring case. On a mismatch the current serial becomes the error message.
                if (deviceIdType == DeviceIDType.CPU_SERIAL) {
                    // 获取设备2
                    String cpuSerial2 = DeviceInfo.getCpuSerial();
                    String deviceId2 = lcCipher.optString("uid");
                    // 比较设备2, uuid==cpu serial
                    if (!cpuSerial2.equalsIgnoreCase(deviceId2)) {
                        listener.onError(218, cpuSerial2);
                        return;
                    }
                }
                long verifyTime2 = System.currentTimeMillis();
                // Expiry is checked before the trial settings, so an expired license reports 219
                // even when trials are disabled. Example: expireTime 1,000 and a current time of
                // 1,001 gives 219; an expireTime of 0 skips the check.
                long expireTime = params.expireTime;
                // License 授权超时
                if (verifyTime2 > expireTime && expireTime != 0) {
                    listener.onError(219, "license expired");
                    return;
                }
                long startTime = lcCipher.optLong("st");
                long tut = params.trialTimeLimit;
                // The trial ends at the token's creation time plus the limit; for example, st
                // 5,000,000 and trialTimeLimit 86,400,000 give 91,400,000. A limit of -1 disables
                // trials outright and 0 means no trial limit. optLong yields 0 when st is missing,
                // so the trial would then count from zero.
                long trialTime = startTime + tut;
                // 禁用试用期
                if (tut == -1L) {
                    listener.onError(229, "disable try use time");
                    return;
                }
                // 试用期超时
                if (tut != 0 && verifyTime2 > trialTime) {
                    listener.onError(214, "trialTime: " + trialTime);
                    return;
                }
                listener.onSuccess();
                return;
            } else {
                // Without a stored token, the default path only checks expireTime, and 0 means it
                // never expires.
                if (verifyTime <= params.expireTime || params.expireTime == 0) {
                    listener.onSuccess();
                    return;
                }
                listener.onError(215, "license expired without token");
                return;
            }
        } else if (!TextUtils.isEmpty(ltk)) {
            JSONObject lcCipher = parseLicenseToken(ltk);
            if (lcCipher == null) {
                prefsStore.putString("lck", "");
                prefsStore.putString("aci", "");
                createLicenseToken();
                listener.onError(221, "wrong licenseToken active");
                return;
            }
            long verifyTime3 = System.currentTimeMillis();
            // olck holds the token that was current before the last reset on expiry. It is stored
            // in the same once-decoded form as ltk, so it can be compared directly with
            // params.token.
            String oldLicenseToken = prefsStore.preferences.getString("olck", "");
            // 回滚lck到上一个历史版本
            if (!TextUtils.isEmpty(oldLicenseToken)) {
                long startTime2 = lcCipher.optLong("st");
                // within 15 days of the start time, a token other than the current lck is checked against the old lck
                if (verifyTime3 <= startTime2 + 1296000000L && !params.token.equals(ltk)) {
                    if (params.token.equals(oldLicenseToken)) {
                        listener.onSuccess();
                        return;
                    } else {
                        listener.onError(231, "old token not match with license");
                        return;
                    }
                }
                // Reached when the window has passed or the current token was presented. Clearing
                // the old pair means later calls skip the rollback block entirely.
                prefsStore.putString("olck", "");
                prefsStore.putString("oaci", "");
            }
            // From here on, only the current token is accepted.
            if (!params.token.equals(ltk)) {
                listener.onError(222, "token not match with license");
                return;
            }

            String eaci = prefsStore.preferences.getString("aci", "");
            if (eaci == null || eaci.length() <= 0) {
                eaci = "";
            }
            JSONObject aci = null;
            try {
                String licenseCipherText = LicenseFileStore.decrypt(TextCodec.decode(eaci));
                aci = new JSONObject(licenseCipherText);
            } catch (Throwable th) {
                th.printStackTrace();
            }
            // An unreadable activation record is treated like a corrupt token: both are wiped and
            // regenerated, and the caller gets 223.
            if (aci == null) {
                prefsStore.putString("lck", "");
                prefsStore.putString("aci", "");
                createLicenseToken();
                listener.onError(223, "wrong active info");
                return;
            }
            // Missing fields default to -1, matching the placeholder record that
            // createLicenseToken writes through saveActivationInfo(-1, -1, -1).
            long lastVerifyTime = aci.optLong("lvt", -1L);
            long activeFirstTime = aci.optLong("act", -1L);
            long validUseTimeOld = aci.optLong("tut", -1L);
            long crt = params.verifyTime;
            long validUseTime = params.trialTimeLimit;
            // A params.verifyTime newer than the stored lvt renews the record, unless the stored
            // limit is 0 (unlimited). The new start is the later of now and the end of the
            // previous period, and the record is saved with params.trialTimeLimit as the new
            // limit, which the expiry test below then uses. Example: the placeholder gives -1 + -1
            // = -2, so a first renewal at time 5,000 sets act to 5,000. A record with act 5,000
            // and tut 1,000, renewed at 5,500, gets act 6,000.
            if (crt > lastVerifyTime && validUseTimeOld != 0) {
                activeFirstTime = Math.max(verifyTime3, activeFirstTime + validUseTimeOld);
                saveActivationInfo(activeFirstTime, crt, validUseTime);
                validUseTimeOld = validUseTime;
            }
            // This device check runs after the renewal above, so a mismatch still leaves the
            // renewed activation record saved.
            if (deviceIdType == DeviceIDType.CPU_SERIAL) {
                // 获取设备2
                String deviceId2 = lcCipher.optString("uid");
                // 获取设备2
                String cpuSerial2 = DeviceInfo.getCpuSerial();
                // 比较设备2，uuid==cpu serial
                if (!cpuSerial2.equalsIgnoreCase(deviceId2)) {
                    listener.onError(218, cpuSerial2);
                    return;
                }
            }
            // The license has expired once now is past act + tut, and a tut of 0 never expires;
            // for example, act 6,000 and tut 1,000 expire at any time above 7,000. The call still
            // ends in onSuccess, so callers learn of expiry only through isLicenseExpired,
            // isInvalidMode or isLicenseUpdateNeeded.
            if (validUseTimeOld != 0 && verifyTime3 > activeFirstTime + validUseTimeOld) {
                this.expired = true;
                // With resetOnExpire, the current token and record are kept as olck and oaci, but
                // only when both exist. A fresh pair is then requested from createLicenseToken,
                // and its st starts the rollback window handled above.
                if (params.resetOnExpire) {
                    // 切换到invalid模式
                    this.invalidMode = true;
                    // save current lck and aci as old lck and aci
                    String curLck = getLicenseToken();
                    String curAci = prefsStore.preferences.getString("aci", "");
                    if (!TextUtils.isEmpty(curLck) && !TextUtils.isEmpty(curAci)) {
                        prefsStore.putString("olck", curLck);
                        prefsStore.putString("oaci", curAci);
                    }
                    // 重新申请设备的lc和aci
                    prefsStore.putString("lck", "");
                    prefsStore.putString("aci", "");
                    createLicenseToken();
                }
            }
            listener.onSuccess();
            return;
        } else {
            // Reached for a non-default token when no token is stored.
            listener.onError(216, "not register but has activated");
            return;
        }
    }

    /**
     * Writes the given text to the license file from fileStore, replacing its contents. Null or
     * empty input is ignored and any exception is only printed, so the caller gets no signal of
     * failure. Directory handling matches the code in queryPrivateLicense.
     */
    @Override
    public final void saveLicense(String signedLicense) {
        if (!TextUtils.isEmpty(signedLicense)) {
            try {
                File licenseDir = fileStore.getLicenseDir(context);
                if (!licenseDir.exists() || (!licenseDir.isDirectory() && licenseDir.delete())) {
                    licenseDir.mkdirs();
                }
                byte[] data = signedLicense.getBytes();
                File licenseFile = fileStore.getLicenseFile(context);
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(licenseFile);
                    fos.write(data);
                } finally {
                    StreamUtils.close(fos);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the activation record stored under aci from act, lvt and tut. Each call makes a fresh
     * signing key pair and a fresh 256-bit symmetric key. It encrypts the values with the
     * symmetric key and signs the encoded cipher text with the private key. Only the public key,
     * symmetric key, cipher text and signature are stored; the private key is not kept. Any
     * exception is printed and leaves the previous aci in place.
     */
    public final void saveActivationInfo(long firstTime, long verifyTime, long validUseTime) {
        try {
            KeyPairGenerator kpg = KeyPairGenerator.getInstance(String.valueOf(CryptoAlgorithms.KEY_ALGORITHM));
            SecureRandom sr = new SecureRandom();
            kpg.initialize(1024, sr);
            KeyPair kp = kpg.genKeyPair();
            byte[] pub = kp.getPublic().getEncoded();
            String pubKeyStr = TextCodec.encode(pub);
            byte[] pri = kp.getPrivate().getEncoded();
            // 客户端签名私钥 签名
            String priKeyStr = TextCodec.encode(pri);
            Map<String, String> map = new HashMap<>();
            map.put("publicKeyString", pubKeyStr);
            map.put("privateKeyString", priKeyStr);
            String publicKey = map.get("publicKeyString");
            String privateKey = map.get("privateKeyString");

            // If the algorithm is unavailable the key stays empty, and building the SecretKeySpec
            // below then throws into the outer catch.
            byte[] key = new byte[0];
            try {
                KeyGenerator kgen = KeyGenerator.getInstance(String.valueOf(CipherNames.CIPHER_ALGORITHM));
                kgen.init(256);
                key = kgen.generateKey().getEncoded();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            // 获取数据1
            Map<String, String> params = new HashMap<>();
            params.put("act", String.valueOf(firstTime));
            params.put("lvt", String.valueOf(verifyTime));
            params.put("tut", String.valueOf(validUseTime));
            // The plaintext is the map's toString text, holding the three values as strings.
            byte[] licenseData1 = params.toString().getBytes("utf-8");
            // 密钥1加密数据1
            SecretKeySpec k = new SecretKeySpec(key, String.valueOf(CipherNames.CIPHER_ALGORITHM));
            Cipher ecipher = Cipher.getInstance(String.valueOf(CipherNames.CIPHER_TRANSFORMATION));
            ecipher.init(Cipher.ENCRYPT_MODE, k);
            byte[] licenseEncryptedData1 = ecipher.doFinal(licenseData1);
            // 获取密文1
            String licenseCipher1 = TextCodec.encode(licenseEncryptedData1);
            // 拿私钥2签名密文
            byte[] priByte = licenseCipher1.getBytes();
            // 解码私钥2
            byte[] priByte2 = TextCodec.decode(privateKey);
            // 私钥格式PKCS8
            PKCS8EncodedKeySpec priKeyEncodeSpec = new PKCS8EncodedKeySpec(priByte2);
            // 获取密钥工厂
            KeyFactory keyFactory = KeyFactory.getInstance(String.valueOf(CryptoAlgorithms.KEY_ALGORITHM));
            // 生成client个人私钥2
            PrivateKey privateClientKey = keyFactory.generatePrivate(priKeyEncodeSpec);
            // 私钥2签名密文
            Signature sig = Signature.getInstance(String.valueOf(CryptoAlgorithms.SIGNATURE_ALGORITHM));
            sig.initSign(privateClientKey);
            sig.update(priByte);
            // 编码签名
            String sign = TextCodec.encode(sig.sign());
            // Unlike the token layout, every field here, including the public key and the
            // symmetric key, carries a 4-byte length prefix from ByteUtils.intToBytes, so readers
            // need no fixed sizes.
            byte[] pubKeyByte = publicKey.getBytes();
            // Secret组装成一段byte
            byte[][] ciphers = {ByteUtils.intToBytes(pubKeyByte.length), pubKeyByte,
                    ByteUtils.intToBytes(key.length), key,
                    ByteUtils.intToBytes(licenseCipher1.getBytes().length), licenseCipher1.getBytes(),
                    ByteUtils.intToBytes(sign.getBytes().length), sign.getBytes()};
            // Two passes are used: the first sums the field lengths to size the buffer, and the
            // second copies the fields in order.
            int pos = 0;
            for (byte[] cipher : ciphers) {
                pos += cipher.length;
            }
            byte[] ac = new byte[pos];
            int pos2 = 0;
            for (byte[] cipher : ciphers) {
                System.arraycopy(cipher, 0, ac, pos2, cipher.length);
                pos2 += cipher.length;
            }
            // 编码Secret
            prefsStore.putString("aci", TextCodec.encode(ac));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reverses createLicenseToken's layout and returns the decrypted payload holding st, lk, uid
     * and sc, or null. The argument must be the once-encoded form returned by getLicenseToken. Any
     * exception on the way, such as from decoding or key parsing, is printed and yields null. The
     * signature is checked over the cipher text bytes exactly as they were signed, before those
     * bytes are decoded and decrypted.
     */
    public final JSONObject parseLicenseToken(String lctStr) {
        JSONObject jsonObject = null;
        try {
            // 解码, 切割getLicenseToken这段byte
            byte[] cipherByte = TextCodec.decode(lctStr);
            int pos = 0;
            // 公钥1
            byte[] pubKeyB = ByteUtils.subBytes(cipherByte, pos, LKL);
            pos += LKL;
            // 密钥1
            byte[] keyB = ByteUtils.subBytes(cipherByte, pos, LKSL);
            pos += LKSL;
            // 密文2的长度
            int cipher2Length = ByteUtils.bytesToInt(ByteUtils.subBytes(cipherByte, pos, 4));
            pos += 4;
            // 密文2
            byte[] cipher2Bytes = ByteUtils.subBytes(cipherByte, pos, cipher2Length);
            pos += cipher2Length;
            // 签名的长度
            int signLength = ByteUtils.bytesToInt(ByteUtils.subBytes(cipherByte, pos, 4));
            pos += 4;
            // 签名
            byte[] signBytes = ByteUtils.subBytes(cipherByte, pos, signLength);
            // 解码签名
            byte[] sign = TextCodec.decode(ByteUtils.bytesToString(signBytes));
            // 解码公钥1
            pubKeyB = TextCodec.decode(ByteUtils.bytesToString(pubKeyB));
            X509EncodedKeySpec bobPubKeySpec = new X509EncodedKeySpec(pubKeyB);
            KeyFactory keyFactory = KeyFactory.getInstance(String.valueOf(CryptoAlgorithms.KEY_ALGORITHM));
            // 生成公钥1
            PublicKey publicKey = keyFactory.generatePublic(bobPubKeySpec);
            // 用公钥1验签，客户端2的签名
            Signature sig = Signature.getInstance(String.valueOf(CryptoAlgorithms.SIGNATURE_ALGORITHM));
            sig.initVerify(publicKey);
            sig.update(cipher2Bytes);
            // 验签签名
            String jsonStr = null;
            // On a failed verification jsonStr stays null, so the JSONObject constructor below
            // throws and the method returns null instead of unverified data.
            if (sig.verify(sign)) {
                // 解码密文
                byte[] cipherByte2 = TextCodec.decode(ByteUtils.bytesToString(cipher2Bytes));
                // 密钥1解密密文
                SecretKeySpec k = new SecretKeySpec(keyB, String.valueOf(CipherNames.CIPHER_ALGORITHM));
                Cipher dcipher = Cipher.getInstance(String.valueOf(CipherNames.CIPHER_TRANSFORMATION));
                dcipher.init(Cipher.DECRYPT_MODE, k);
                byte[] decryptedCipher = dcipher.doFinal(cipherByte2);
                // 返回数据 {"st":"","lk":"","uid":"","sc":""}
                jsonStr = new String(decryptedCipher, "utf-8");
            }
            jsonObject = new JSONObject(jsonStr);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Does nothing without a licenseKey. An existing token and record are kept in three cases: the
     * token cannot be parsed, its lk equals licenseKey, or the record already holds an activation
     * time above -1. A new token is built only otherwise, or when either value is missing, which
     * is why checkLicense wipes both before calling this. A new token is followed by
     * saveActivationInfo(-1, -1, -1), which isLicenseUpdateNeeded reports as needing an update.
     */
    @Override
    public final void createLicenseToken() {
        try {
            if (TextUtils.isEmpty(licenseKey)) {
                return;
            }
            String ltk = getLicenseToken();
            String aci = prefsStore.preferences.getString("aci", "");
            if (!TextUtils.isEmpty(ltk) && !TextUtils.isEmpty(aci)) {
                JSONObject lc = parseLicenseToken(ltk);
                if (lc == null) {
                    return;
                }
                String lk = lc.optString("lk");
                if (lk.equals(licenseKey)) {
                    return;
                }
                // already set activity time;
                JSONObject aciJSON = null;
                try {
                    String actCipherText = LicenseFileStore.decrypt(TextCodec.decode(aci));
                    aciJSON = new JSONObject(actCipherText);
                } catch (Throwable th) {
                    th.printStackTrace();
                }
                // activation time already recorded in aci
                if (aciJSON != null && aciJSON.optLong("act") > -1) {
                    return;
                }
            }
            // 业务层参数
            Map<String, String> params = new HashMap<>();
            long startTimestamp = System.currentTimeMillis();
            String deviceId = "";
            // The uid decides device binding. A random UUID with its dashes removed (32 hex
            // characters) is never compared later, while a CPU serial is checked again by
            // checkLicense.
            if (deviceIdType == DeviceIDType.RANDOM) {
                // 生成uuid
                deviceId = UUID.randomUUID().toString().replace("-", "");
            } else if (deviceIdType == DeviceIDType.CPU_SERIAL) {
                // 获取设备2
                deviceId = DeviceInfo.getCpuSerial();
            }
            // 获取数据2
            params.put("st", String.valueOf(startTimestamp));
            params.put("lk", this.licenseKey);
            params.put("uid", deviceId);
            params.put("sc", String.valueOf(DeviceInfo.getSecureCode(context, prefsStore)));
            String paramStr = new JSONObject(params).toString();
            // 客户端生成签名密钥对
            KeyPairGenerator kpg = KeyPairGenerator.getInstance(String.valueOf(CryptoAlgorithms.KEY_ALGORITHM));
            SecureRandom sr = new SecureRandom();
            kpg.initialize(1024, sr);
            KeyPair kp = kpg.genKeyPair();
            byte[] pub = kp.getPublic().getEncoded();
            // 签名的公钥1，验签
            String pubKeyStr = TextCodec.encode(pub);
            byte[] pri = kp.getPrivate().getEncoded();
            // 客户端签名的私钥2，签名
            String priKeyStr = TextCodec.encode(pri);
            Map<String, String> map = new HashMap<>();
            map.put("publicKeyString", pubKeyStr);
            map.put("privateKeyString", priKeyStr);
            String publicKey = map.get("publicKeyString");
            String privateKey = map.get("privateKeyString");

            byte[] key = new byte[0];
            try {
                KeyGenerator kgen = KeyGenerator.getInstance(String.valueOf(CipherNames.CIPHER_ALGORITHM));
                kgen.init(256);
                key = kgen.generateKey().getEncoded();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            // 数据2
            byte[] licenseData = paramStr.getBytes("utf-8");
            // 密钥1加密数据2
            SecretKeySpec k = new SecretKeySpec(key, String.valueOf(CipherNames.CIPHER_ALGORITHM));
            Cipher ecipher = Cipher.getInstance(String.valueOf(CipherNames.CIPHER_TRANSFORMATION));
            ecipher.init(Cipher.ENCRYPT_MODE, k);
            byte[] licenseEncryptedData = ecipher.doFinal(licenseData);
            // 获取密文2
            String licenseCipher = TextCodec.encode(licenseEncryptedData);
            // 拿私钥2签名密文
            byte[] priByte = licenseCipher.getBytes();
            // 解码私钥2
            byte[] priByte2 = TextCodec.decode(privateKey);
            // 私钥格式：PKCS8
            PKCS8EncodedKeySpec priKeyEncodeSpec = new PKCS8EncodedKeySpec(priByte2);
            // 获取密钥工厂
            KeyFactory keyFactory = KeyFactory.getInstance(String.valueOf(CryptoAlgorithms.KEY_ALGORITHM));
            // 生成client个人私钥2
            PrivateKey privateClientKey = keyFactory.generatePrivate(priKeyEncodeSpec);
            // 初始化签名
            Signature sig = Signature.getInstance(String.valueOf(CryptoAlgorithms.SIGNATURE_ALGORITHM));
            sig.initSign(privateClientKey);
            // 私钥2签名密文
            sig.update(priByte);
            // 编码签名
            String sign = TextCodec.encode(sig.sign());
            // This is the layout parseLicenseToken reads back: the public key text and symmetric
            // key come raw with no length, then a 4-byte length plus the cipher text, then a
            // 4-byte length plus the signature. The first two fields rely on LKL and LKSL for
            // their sizes.
            byte[] pubKeyByte = publicKey.getBytes();
            // Secret组装成一段byte
            byte[][] ciphers = {pubKeyByte, key,
                    ByteUtils.intToBytes(licenseCipher.getBytes().length), licenseCipher.getBytes(),
                    ByteUtils.intToBytes(sign.getBytes().length), sign.getBytes()};
            int pos = 0;
            for (byte[] cipher : ciphers) {
                pos += cipher.length;
            }
            byte[] ac = new byte[pos];
            int pos2 = 0;
            for (byte[] cipher : ciphers) {
                System.arraycopy(cipher, 0, ac, pos2, cipher.length);
                pos2 += cipher.length;
            }
            // 编码两次
            String encodedArray = TextCodec.encode(ac);
            // The byte layout is encoded once and the resulting text is encoded again.
            // getLicenseToken undoes only this outer step, so the token handed out is the inner
            // text.
            String encodeText = TextCodec.encode(encodedArray.getBytes());
            // save to prefsStore
            prefsStore.putString("lck", encodeText);
            // init ACTIVE_CIPHER to -1
            saveActivationInfo(-1, -1, -1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both getters return only the in-memory flags set by checkLicense on this instance.
     */
    @Override
    public final boolean isInvalidMode() {
        return invalidMode;
    }

    @Override
    public final boolean isLicenseExpired() {
        return expired;
    }
}
