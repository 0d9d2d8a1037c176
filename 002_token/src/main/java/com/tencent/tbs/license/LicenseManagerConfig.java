package com.tencent.tbs.license;

/**
 * What the caller gives the licence manager: the private licence server's URL and the listener
 * that hears checkLicense's results.
 */
public class LicenseManagerConfig {
    private final String privateLicenseURL;
    private final LicenseListener listener;

    /**
     * Both values are stored as given, null included. AbstractPrivateManager copies the listener
     * once, when it is constructed.
     */
    public LicenseManagerConfig(String privateLicenseURL, LicenseListener listener) {
        this.privateLicenseURL = privateLicenseURL;
        this.listener = listener;
    }

    public String getPrivateLicenseURL() {
        return privateLicenseURL;
    }

    public LicenseListener getListener() {
        return listener;
    }
}
