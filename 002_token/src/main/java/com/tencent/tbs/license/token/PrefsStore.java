package com.tencent.tbs.license.token;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The licence manager's saved values: the token (lck), the activation info (aci) and the old pair.
 */
public final class PrefsStore {
    public final SharedPreferences preferences;

    public PrefsStore(Context context) {
        // Every PrefsStore made on the same Context reads and writes this one "tbs_license" file.
        preferences = context.getSharedPreferences("tbs_license", Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background.
        preferences.edit().putString(key, value).apply();
    }
}
