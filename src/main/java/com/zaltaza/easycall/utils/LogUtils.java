/*
 * Builds prefixed log tags and wraps android.util.Log; debug messages are written only when
 * Log.isLoggable allows DEBUG for the tag, while warnings and errors are always written.
 */
package com.zaltaza.easycall.utils;

import android.util.Log;

public class LogUtils {

    private static final String LOG_PREFIX = "Easy_";
    private static final int LOG_PREFIX_LENGTH = LOG_PREFIX.length();
    /**
     * Upper bound on the length of every tag built here.
     */
    private static final int MAX_LOG_TAG_LENGTH = 23;

    private LogUtils() {
    }

    public static void LOGD(final String tag, String message) {

        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, message);
        }
    }

    public static void LOGD(final String tag, String message, Throwable cause) {

        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, message, cause);
        }
    }

    public static void LOGW(final String tag, String message) {

        Log.w(tag, message);

    }


    /**
     * Don't use this when obfuscating class names!
     */
    public static String makeLogTag(Class cls) {
        return makeLogTag(cls.getSimpleName());
    }

    public static String makeLogTag(String str) {
        // Names longer than 18 characters keep only their first 17, e.g. a 20-letter name yields a
        // 22-character tag, while SettingActivity stays whole as Easy_SettingActivity.
        if (str.length() > MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH) {
            return LOG_PREFIX + str.substring(0, MAX_LOG_TAG_LENGTH - LOG_PREFIX_LENGTH - 1);
        }
        return LOG_PREFIX + str;
    }


    public static void LOGE(String tag, String message) {

        Log.e(tag, message);
    }

    public static void LOGE(String tag, String message, Throwable cause) {

        Log.e(tag, message, cause);
    }

}
