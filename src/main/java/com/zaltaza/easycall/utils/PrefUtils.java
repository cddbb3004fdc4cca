/*
 * Static getters and setters over the app's default SharedPreferences, with one key per setting,
 * shared by the screens and helpers that read and write them. Setters use apply(), which updates
 * the in-memory values at once and writes to disk in the background, so a getter called right
 * after sees the new value. Getters fall back to a fixed default when a key was never written: 0
 * for help state, 7 for sensitivity, false for flags and null for the last number.
 */
package com.zaltaza.easycall.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class PrefUtils {


    public static final String PREF_IS_SERVICE_ACTIVE = "PREF_IS_SERVICE_ACTIVE";
    /**
     * Help progress used by SettingActivity: 1 when the number field was left empty, 2 after a
     * number is saved and 3 once the service switch is turned on, while 0 means it was never set.
     */
    public static final String HELP_STATE = "HELP_STATE";


    /**
     * Seek bar progress for sensor sensitivity; the default of 7 is above 3, so the
     * low-sensitivity warnings stay hidden until the user lowers it.
     */
    public static final String MOTIONS_SENSORS_SENSITIVITY = "MOTIONS_SENSORS_SENSITIVITY";


    public static final String PREF_IS_RATE_MENU_HIDE = "PREF_IS_RATE_MENU_HIDE";
    public static final String PREF_IS_PHONE_OPEN = "PREF_IS_PHONE_OPEN";

    /**
     * Specifies if the next outgoing phone call will be intercepted
     */
    public static final String PREF_IS_INTERCEPT_OUTGOING_CALL = "pref_is_intercept_outgoing_call";

    /**
     * Stores the last call number
     */
    public static final String PREF_LAST_CALL_NUMBER = "pref_last_call_number";

    public static int getHelpState(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).
                getInt(HELP_STATE, 0);
    }

    public static void setHelpState(Context context, int state) {
        PreferenceManager.getDefaultSharedPreferences(context).
                edit().putInt(HELP_STATE, state).apply();
    }


    public static int getMotionSensorSensitivity(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).
                getInt(MOTIONS_SENSORS_SENSITIVITY, 7);
    }

    public static void setMotionSensorSensitivity(Context context, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).
                edit().putInt(MOTIONS_SENSORS_SENSITIVITY, value).apply();
    }


    /**
     * Get if is rate menu hidden or not
     */

    public static boolean isRateMenuHide(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).
                getBoolean(PREF_IS_RATE_MENU_HIDE, false);
    }

    /**
     * Set if the rate menu is hidden
     */

    public static void setRateMenuHide(Context context, boolean isRateMenuHide) {
        PreferenceManager.getDefaultSharedPreferences(context).
                edit().putBoolean(PREF_IS_RATE_MENU_HIDE, isRateMenuHide).apply();
    }


    /**
     * Get if the Phone activity is open or not
     */

    public static boolean isPhoneOpen(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).
                getBoolean(PREF_IS_PHONE_OPEN, false);
    }

    /**
     * Set if the Phone activity is open or not
     */

    public static void setPhoneOpen(Context context, boolean isPhoneOpen) {
        PreferenceManager.getDefaultSharedPreferences(context).
                edit().putBoolean(PREF_IS_PHONE_OPEN, isPhoneOpen).apply();
    }


    /**
     * Set to true by PhoneUtils.dial just before it places a call.
     */
    public static void setInterceptOutgoingCall(Context context, boolean isInterceptOutgoingCall) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putBoolean(PrefUtils.PREF_IS_INTERCEPT_OUTGOING_CALL,
                isInterceptOutgoingCall).apply();
    }


    /**
     * Returns null until a number is stored; SettingActivity checks for null before using its
     * length.
     */
    public static String getLastCallNumber(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString(PREF_LAST_CALL_NUMBER, null);
    }

    public static void setLastCallNumber(Context context, String number) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putString(PREF_LAST_CALL_NUMBER, number).apply();
    }

    public static void setServiceActive(Context context, boolean isServiceActive) {
        PreferenceManager.getDefaultSharedPreferences(context).
                edit().putBoolean(PREF_IS_SERVICE_ACTIVE, isServiceActive).apply();
    }

    /**
     * Read by SettingActivity to give the service switch its starting state.
     */
    public static boolean isServiceActive(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).
                getBoolean(PREF_IS_SERVICE_ACTIVE, false);
    }
}
