package com.tencent.tbs.license.token;

/**
 * What checkLicense checks: the token ("default" for none issued) and its times in milliseconds.
 */
public class LicenseParams {
    /**
     * Unset fields stay null, 0 or false, and a reused instance keeps the values of earlier
     * checks.
     */
    public String token;
    public long expireTime;
    public long trialTimeLimit;
    public long verifyTime;
    public boolean resetOnExpire;
}
