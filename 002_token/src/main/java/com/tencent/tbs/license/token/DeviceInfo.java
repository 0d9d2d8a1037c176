/*
 * Supplies device identifiers: a CPU serial read from /proc/cpuinfo, and a random per-install code
 * kept in preferences.
 */
package com.tencent.tbs.license.token;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.UUID;

public final class DeviceInfo {
    /**
     * The Serial line of /proc/cpuinfo, or "" where there is none.
     */
    public static String getCpuSerial() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Serial")) {
                    // Takes the trimmed text after the first colon, so "Serial : 00ab" gives
                    // "00ab". A line with no colon has indexOf −1 and is returned whole, trimmed.
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
            // Any failure, such as an unreadable file, falls through to the empty result.
            e.printStackTrace();
        } finally {
            StreamUtils.close(reader);
        }
        return "";
    }

    /**
     * A code made once for this install and kept in its preferences.
     */
    public static String getSecureCode(Context context, PrefsStore prefsStore) {
        // Reads the preferences field directly; "" means no code has been stored yet.
        String code = prefsStore.preferences.getString("sc", "");
        if (TextUtils.isEmpty(code)) {
            // A UUID without hyphens is 32 hex characters; storing it under "sc" makes every later
            // call return the same code.
            code = UUID.randomUUID().toString().replace("-", "");
            prefsStore.putString("sc", code);
        }
        return code;
    }
}
