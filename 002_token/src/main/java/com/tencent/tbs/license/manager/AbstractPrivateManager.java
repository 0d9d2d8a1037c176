/*
 * Base for licence managers. The constructor keeps the context and config, makes a preferences
 * store and a licence file store, and copies the config's listener so subclasses can report
 * results. Subclasses supply setup with a licence key and device-ID kind, creating and reading the
 * token, querying the private server, checking and saving the licence, and the expiry and
 * invalid-mode tests.
 */
package com.tencent.tbs.license.manager;

import android.content.Context;

import com.tencent.tbs.license.LicenseListener;
import com.tencent.tbs.license.LicenseManagerConfig;
import com.tencent.tbs.license.token.DeviceIDType;
import com.tencent.tbs.license.token.LicenseFileStore;
import com.tencent.tbs.license.token.LicenseParams;
import com.tencent.tbs.license.token.PrefsStore;
import com.tencent.tbs.license.token.RequestCallback;

public abstract class AbstractPrivateManager {
    protected final Context context;
    protected final LicenseManagerConfig config;
    protected final PrefsStore prefsStore;
    protected final LicenseFileStore fileStore;
    protected final LicenseListener listener;

    public AbstractPrivateManager(Context context, LicenseManagerConfig config) {
        this.context = context;
        this.config = config;
        this.prefsStore = new PrefsStore(context);
        this.fileStore = new LicenseFileStore();
        // config must not be null, since its listener is read here; a null listener is stored as
        // it is.
        this.listener = config.getListener();
    }

    public abstract void setUp(String licenseKey, DeviceIDType deviceIDType);

    public abstract String getLicenseToken();

    public abstract void createLicenseToken();

    public abstract boolean isLicenseUpdateNeeded();

    public abstract void queryPrivateLicense(boolean saveToFile, RequestCallback callback);

    public abstract void checkLicense(LicenseParams params);

    public abstract void saveLicense(String signedLicense);

    public abstract boolean isInvalidMode();

    public abstract boolean isLicenseExpired();
}
