package com.tencent.tbs.license;

/**
 * Receives the result of LicenseTokenManager.checkLicense.
 */
public interface LicenseListener {
    void onSuccess();

    /**
     * Receives the failure code and reason from checkLicense.
     */
    void onError(int code, String reason);
}
