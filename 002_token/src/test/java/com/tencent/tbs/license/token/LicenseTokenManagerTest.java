/*
 * Tests of LicenseTokenManager under Robolectric, each against a local HTTP server started in
 * setUp and stopped in tearDown. Every test starts with a manager set up with key KEY-1 and a
 * random device id. Listener outcomes collect in results as "ok" or the error code, and check()
 * builds LicenseParams, runs checkLicense and takes the newest outcome. The tests pin down the
 * codes the manager reports for the default token, for issued tokens, for expiry with and without
 * reset, for an unreadable saved token, for the network query and for the licence file. Several
 * cases sleep 5 ms so that a 1 ms trial limit has run out.
 */
package com.tencent.tbs.license.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tencent.tbs.license.LicenseListener;
import com.tencent.tbs.license.LicenseManagerConfig;

import licenseserver.LicenseServerStandIn;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LicenseTokenManagerTest {
    private static final long DAY = TimeUnit.DAYS.toMillis(1);
    /**
     * Outcomes in the order the listener got them; if checkLicense returned without calling the
     * listener, check() would call remove(-1) and throw.
     */
    private final List<String> results = new ArrayList<>();
    private Context context;
    private LicenseServerStandIn server;
    private LicenseTokenManager manager;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = new LicenseServerStandIn();
        manager = managerFor("/license");
        manager.setUp("KEY-1", DeviceIDType.RANDOM);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Points a new manager's config at the given path on the test server; "/missing" has no
     * handler there, so it answers 404.
     */
    private LicenseTokenManager managerFor(String path) {
        return new LicenseTokenManager(context, new LicenseManagerConfig(server.url(path), new LicenseListener() {
            @Override
            public void onSuccess() {
                results.add("ok");
            }

            @Override
            public void onError(int code, String reason) {
                results.add(String.valueOf(code));
            }
        }));
    }

    /**
     * Runs one checkLicense and returns its outcome; for example, check("default", 0, DAY, 0,
     * false) gives "ok" on a fresh manager.
     */
    private String check(String token, long expireTime, long trialTimeLimit, long verifyTime, boolean resetOnExpire) {
        LicenseParams params = new LicenseParams();
        params.token = token;
        params.expireTime = expireTime;
        params.trialTimeLimit = trialTimeLimit;
        params.verifyTime = verifyTime;
        params.resetOnExpire = resetOnExpire;
        manager.checkLicense(params);
        return results.remove(results.size() - 1);
    }

    @Test
    public void tokenReadsBackWithKeyDeviceIdAndStartTime() throws Exception {
        long before = System.currentTimeMillis();
        manager.createLicenseToken();
        JSONObject read = manager.parseLicenseToken(manager.getLicenseToken());
        assertEquals("KEY-1", read.getString("lk"));
        // A RANDOM device id reads back as 32 characters; with CPU_SERIAL it reads back as
        // DeviceInfo.getCpuSerial().
        assertEquals(32, read.getString("uid").length());
        assertTrue(read.getLong("st") >= before && read.getLong("st") <= System.currentTimeMillis());

        // setUp can be called again on the same manager, and the next token carries the new key
        // and device-id type.
        manager.setUp("KEY-2", DeviceIDType.CPU_SERIAL);
        manager.createLicenseToken();
        read = manager.parseLicenseToken(manager.getLicenseToken());
        assertEquals("KEY-2", read.getString("lk"));
        assertEquals(DeviceInfo.getCpuSerial(), read.getString("uid"));
    }

    @Test
    public void defaultTokenChecksExpiryAndTrial() throws Exception {
        long now = System.currentTimeMillis();
        // With no token made yet, expireTime 0 passes with the default token, while an expireTime
        // one day back gives 215.
        assertEquals("ok", check("default", 0, DAY, 0, false));
        assertEquals("215", check("default", now - DAY, DAY, 0, false));
        manager.createLicenseToken();
        // After createLicenseToken the same past expireTime gives 219 instead of 215, so the code
        // depends on whether a token exists.
        assertEquals("ok", check("default", now + DAY, DAY, 0, false));
        assertEquals("219", check("default", now - DAY, DAY, 0, false));
        // A negative trial limit gives 229; a 1 ms limit gives 214 after the 5 ms sleep.
        assertEquals("229", check("default", 0, -1, 0, false));
        Thread.sleep(5);
        assertEquals("214", check("default", 0, 1, 0, false));
    }

    @Test
    public void issuedTokenIsMatchedActivatedAndExpires() throws Exception {
        // A non-default token gives 216 before any token exists; once a different token has been
        // created it gives 222 and sets the update-needed flag.
        assertEquals("216", check("ISSUED", 0, DAY, 1, false));
        manager.createLicenseToken();
        String token = manager.getLicenseToken();
        assertEquals("222", check("ISSUED", 0, DAY, 1, false));
        assertTrue(manager.isLicenseUpdateNeeded());

        // The created token with verifyTime 1 succeeds and clears the update flag; once the 1 ms
        // limit has run out the check still reports ok, but the manager reports expired and
        // needing an update, keeps the same token, and stays out of invalid mode because
        // resetOnExpire is false.
        assertEquals("ok", check(token, 0, 1, 1, false));
        assertFalse(manager.isLicenseUpdateNeeded());
        assertFalse(manager.isLicenseExpired());
        Thread.sleep(5);
        assertEquals("ok", check(token, 0, 1, 1, false));
        assertTrue(manager.isLicenseExpired());
        assertTrue(manager.isLicenseUpdateNeeded());
        assertFalse(manager.isInvalidMode());
        assertEquals(token, manager.getLicenseToken());
    }

    @Test
    public void resetOnExpireStartsInvalidModeAndKeepsTheOldTokensWindow() throws Exception {
        manager.createLicenseToken();
        String oldToken = manager.getLicenseToken();
        // This first call only activates the old token, and its outcome is dropped.
        check(oldToken, 0, 1, 1, true);
        Thread.sleep(5);
        // With resetOnExpire, the expired check still reports ok but enters invalid mode and saves
        // a new token under the same key.
        assertEquals("ok", check(oldToken, 0, 1, 1, true));
        assertTrue(manager.isInvalidMode());
        String newToken = manager.getLicenseToken();
        assertNotEquals(oldToken, newToken);
        assertEquals("KEY-1", manager.parseLicenseToken(newToken).getString("lk"));

        // After the reset the old token still checks ok with verifyTime 2, while an unrelated
        // token gives 231.
        assertEquals("ok", check(oldToken, 0, DAY, 2, false));
        assertEquals("231", check("OTHER", 0, DAY, 2, false));
    }

    @Test
    public void unreadableTokenIsReplaced() throws Exception {
        // Saves valid Base64 of bytes that are not a token directly under the lck key, without
        // going through the manager.
        new PrefsStore(context).putString("lck", TextCodec.encode("broken".getBytes()));
        // An unreadable saved token gives 217 with the default token and 221 with an issued one,
        // and each time a readable token with the same key replaces it.
        assertEquals("217", check("default", 0, DAY, 0, false));
        String remade = manager.getLicenseToken();
        assertEquals("KEY-1", manager.parseLicenseToken(remade).getString("lk"));

        new PrefsStore(context).putString("lck", TextCodec.encode("broken".getBytes()));
        assertEquals("221", check(remade, 0, DAY, 1, false));
        assertEquals("KEY-1", manager.parseLicenseToken(manager.getLicenseToken()).getString("lk"));
    }

    /**
     * Blocks for up to 30 s and returns "licence <text>" or "<code> <reason>"; the latch's
     * countDown happens-before await returns, so the callback's add is visible here.
     */
    private String query(LicenseTokenManager manager) throws InterruptedException {
        List<String> answer = new ArrayList<>();
        CountDownLatch done = new CountDownLatch(1);
        manager.queryPrivateLicense(false, new RequestCallback() {
            @Override
            public void onResponse(String license) {
                answer.add("licence " + license);
                done.countDown();
            }

            @Override
            public void onFailed(int code, String reason) {
                answer.add(code + " " + reason);
                done.countDown();
            }
        });
        assertTrue(done.await(30, TimeUnit.SECONDS));
        return answer.get(0);
    }

    @Test
    public void queryPrivateLicenseReportsMissingTokenRefusalAndBadStatus() throws Exception {
        // Without a token the query fails with 1001; with one, the server's ret_code and reason
        // come back through onFailed; an unknown path gives 1002 with the HTTP status.
        assertTrue(query(manager).startsWith("1001 "));
        manager.createLicenseToken();
        assertEquals(LicenseServerStandIn.REFUSED + " this stand-in server issues no licence", query(manager));
        assertEquals("1002 status code: 404", query(managerFor("/missing")));
    }

    @Test
    public void saveLicenseWritesTheLicenceFile() throws Exception {
        // saveLicense is expected to write the text verbatim to the file that LicenseFileStore
        // names.
        manager.saveLicense("signed licence");
        File file = new LicenseFileStore().getLicenseFile(context);
        assertEquals("signed licence", new String(Files.readAllBytes(file.toPath())));
    }
}
