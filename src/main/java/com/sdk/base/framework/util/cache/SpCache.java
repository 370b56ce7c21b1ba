/*
 * Reads and writes values in one SharedPreferences file, "ZzxCache", opened in private mode (0).
 * Values are stored either raw or passed through Codec encode and decode using the platform
 * default charset. Writes use commit, so they finish synchronously, and the boolean writers return
 * its result. Except in removeByPrefix, failures are caught and logged with a debug flag read at
 * class load, and readers fall back to an empty string, the raw value or 0.
 */
package com.sdk.base.framework.util.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.sdk.base.framework.common.log.Logger;
import com.sdk.base.framework.config.DebugConfig;
import com.sdk.base.framework.util.codec.Codec;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.charset.Charset;

public class SpCache {
    private static final String TAG;
    private static final Boolean DEBUG;

    static {
        AppMethodBeat.i(14253);
        TAG = SpCache.class.getName();
        DEBUG = DebugConfig.isDebug;
        AppMethodBeat.o(14253);
    }

    // Returns the stored value decoded; if decoding fails the raw stored value is returned.
    public static String getDecryptedString(Context context, String key) {
        String value = "";
        AppMethodBeat.i(14247);
        try {
            value = context.getSharedPreferences("ZzxCache", 0).getString(key, "");
            // Both directions use Charset.defaultCharset, so text reads back intact only when the
            // default charset matches the one used by putEncryptedString. A null context leaves
            // the empty-string default.
            value = new String(Codec.decode(value), Charset.defaultCharset());
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), DEBUG);
        }
        AppMethodBeat.o(14247);
        return value;
    }

    public static void putLong(Context context, String key, Long value) {
        AppMethodBeat.i(14250);
        try {
            SharedPreferences.Editor edit = context.getSharedPreferences("ZzxCache", 0).edit();
            // A null value throws here; the exception is caught and logged, and nothing is
            // written.
            edit.putLong(key, value.longValue());
            edit.commit();
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), DEBUG);
        }
        AppMethodBeat.o(14250);
    }

    public static boolean putEncryptedString(Context context, String key, String value) {
        AppMethodBeat.i(14246);
        try {
            SharedPreferences.Editor edit = context.getSharedPreferences("ZzxCache", 0).edit();
            // Stores Codec.encode of the value's bytes. A null value, any other exception or a
            // failed commit returns false.
            edit.putString(key, Codec.encode(value.getBytes(Charset.defaultCharset())));
            boolean commit = edit.commit();
            AppMethodBeat.o(14246);
            return commit;
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), DEBUG);
            AppMethodBeat.o(14246);
            return false;
        }
    }

    public static String getRawString(Context context, String key) {
        AppMethodBeat.i(14249);
        String value = "";
        try {
            // Returns the stored string unchanged, so a key written by putEncryptedString comes
            // back still encoded. A missing key or a read failure gives an empty string.
            value = context.getSharedPreferences("ZzxCache", 0).getString(key, value);
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), DEBUG);
        }
        AppMethodBeat.o(14249);
        return value;
    }

    public static boolean putRawString(Context context, String key, String value) {
        AppMethodBeat.i(14248);
        try {
            SharedPreferences.Editor edit = context.getSharedPreferences("ZzxCache", 0).edit();
            edit.putString(key, value);
            boolean commit = edit.commit();
            AppMethodBeat.o(14248);
            return commit;
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), DEBUG);
            AppMethodBeat.o(14248);
            return false;
        }
    }

    public static Long getLong(Context context, String key) {
        AppMethodBeat.i(14251);
        long j = 0;
        try {
            // A missing key reads as 0, the same as a stored 0; the result is returned boxed and
            // is never null.
            j = context.getSharedPreferences("ZzxCache", 0).getLong(key, 0);
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), DEBUG);
        }
        Long valueOf = Long.valueOf(j);
        AppMethodBeat.o(14251);
        return valueOf;
    }

    public static void removeByPrefix(Context context, String prefix) {
        AppMethodBeat.i(14252);
        SharedPreferences sharedPreferences = context.getSharedPreferences("ZzxCache", 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // Matching keys from the getAll snapshot are removed through one editor and a single
        // commit. An empty prefix matches every key, and nothing here catches exceptions, so a
        // null context throws to the caller.
        for (String key : sharedPreferences.getAll().keySet()) {
            if (key.startsWith(prefix)) {
                edit.remove(key);
            }
        }
        edit.commit();
        AppMethodBeat.o(14252);
    }
}
