/*
 * Drives the licence manager from start to finish under Robolectric and prints each result instead
 * of asserting it, so the output shows the order of calls a caller makes. setUp with a key and
 * device-id type comes first, then the checks and token creation, then saving the licence file and
 * a network query. One LicenseParams object serves all three checks, with its fields changed in
 * place between them. The listener only prints, so each check's outcome appears as an onSuccess or
 * onError line under its heading.
 */
package com.tencent.tbs.license.token;

import android.content.Context;

import com.tencent.tbs.license.LicenseListener;
import com.tencent.tbs.license.LicenseManagerConfig;

import licenseserver.LicenseServerStandIn;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The caller's part: a key from -Dlicense.key, a token made and read back, checkLicense for the
 * default and the created token, the licence file, and a query to the stand-in licence server.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseExample {
    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LicenseServerStandIn server = new LicenseServerStandIn();
        LicenseListener listener = new LicenseListener() {
            @Override
            public void onSuccess() {
                System.out.println("  listener: onSuccess");
            }

            @Override
            public void onError(int code, String reason) {
                System.out.println("  listener: onError " + code + " " + reason);
            }
        };
        LicenseTokenManager manager = new LicenseTokenManager(context,
                new LicenseManagerConfig(server.url("/license"), listener));
        // With RANDOM, the uid read back from the token later is a 32-character id, as the test
        // suite checks.
        manager.setUp(System.getProperty("license.key", "demo-licence-key"), DeviceIDType.RANDOM);

        System.out.println("checkLicense, default token, before any token is made:");
        LicenseParams params = new LicenseParams();
        params.token = "default";
        params.trialTimeLimit = TimeUnit.DAYS.toMillis(7);
        // This check runs before createLicenseToken, with expireTime and verifyTime still 0.
        manager.checkLicense(params);

        manager.createLicenseToken();
        String token = manager.getLicenseToken();
        // parseLicenseToken turns the token back into JSON holding lk, uid and st, printed here as
        // the key, device id and start time.
        JSONObject read = manager.parseLicenseToken(token);
        System.out.println("token: " + token.length() + " characters, read back: key=" + read.getString("lk")
                + " device id=" + read.getString("uid") + " start time=" + read.getString("st"));

        System.out.println("checkLicense, default token, 7-day trial:");
        manager.checkLicense(params);
        System.out.println("isLicenseUpdateNeeded before activation: " + manager.isLicenseUpdateNeeded());

        System.out.println("checkLicense, the created token, valid 30 days:");
        // The second and third checks differ in token, verifyTime and trial limit; the test suite
        // expects a check like this to succeed and to clear the update-needed flag.
        params.token = token;
        params.verifyTime = System.currentTimeMillis();
        // A 30-day limit keeps the token unexpired for this run; in the tests a 1 ms limit has run
        // out after a 5 ms sleep.
        params.trialTimeLimit = TimeUnit.DAYS.toMillis(30);
        manager.checkLicense(params);
        System.out.println("isLicenseUpdateNeeded after activation: " + manager.isLicenseUpdateNeeded()
                + ", expired: " + manager.isLicenseExpired() + ", invalid mode: " + manager.isInvalidMode());

        manager.saveLicense("signed-licence-text");
        // saveLicense is expected to write the text to tbs_license/license under the app's files
        // directory, and reading it back shows the bytes written.
        File file = new File(new File(context.getFilesDir(), "tbs_license"), "license");
        System.out.println("saveLicense wrote " + file + ": " + new String(Files.readAllBytes(file.toPath())));

        CountDownLatch done = new CountDownLatch(1);
        // The answer comes through the callback, so the latch holds this thread until either
        // method runs.
        manager.queryPrivateLicense(true, new RequestCallback() {
            @Override
            public void onResponse(String license) {
                System.out.println("queryPrivateLicense: licence " + license);
                done.countDown();
            }

            @Override
            public void onFailed(int code, String reason) {
                System.out.println("queryPrivateLicense refused: " + code + " " + reason);
                done.countDown();
            }
        });
        // The result of await is ignored, so after a 30-second timeout the run still reaches
        // server.stop() without failing.
        done.await(30, TimeUnit.SECONDS);
        server.stop();
    }
}
