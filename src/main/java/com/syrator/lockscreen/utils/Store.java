/*
 * Wraps a single SharedPreferences file with static getters and setters, one pair per setting.
 * Each setter writes synchronously with commit(), and each getter supplies a default when nothing
 * is stored. The defaults are: sound, vibration and lock on; background R.mipmap.image_bg_1; both
 * colors white; time format FORMAT_12; and "No" for the generic string keys.
 */
package com.syrator.lockscreen.utils;

import android.content.Context;
import android.graphics.Color;

import com.syrator.lockscreen.R;

public class Store {

    /**
     * Patterns stored by setTimeFormat; getTimeFormat compares stored values against FORMAT_12.
     */
    public final static String FORMAT_12 = "hh:mmaa";
    public final static String FORMAT_24 = "HH:mm";
    /**
     * Name of the one preference file that every method reads and writes.
     */
    private static final String lockPreferenceName = "lockPreference";
    private static final String isSoundEnabled = "soundEnabled";
    private static final String isVibrationEnabled = "vibrationEnabled";
    private static final String isScreenLockEnabled = "screenLockEnabled";
    private static final String backgroundResourceId = "backgroundResource";
    private static final String dateColor = "dateColor";
    private static final String slideColor = "slideColor";
    private static final String timeFormat = "timeFormat";

    public Store() {
    }

    /**
     * commit() blocks until the write finishes; its boolean result is ignored.
     */
    public static void setSoundEnabled(Context context, boolean isChecked) {
        context.getSharedPreferences(lockPreferenceName, Context.MODE_WORLD_READABLE).edit().putBoolean(isSoundEnabled, isChecked).commit();
    }

    public static boolean isSoundEnabled(Context context) {
        return context.getSharedPreferences(lockPreferenceName, Context.MODE_WORLD_READABLE).getBoolean(isSoundEnabled, true);
    }

    public static void setVibrationEnabled(Context context, boolean isChecked) {
        context.getSharedPreferences(lockPreferenceName, Context.MODE_WORLD_READABLE).edit().putBoolean(isVibrationEnabled, isChecked).commit();
    }

    public static boolean isVibrationEnabled(Context context) {
        return context.getSharedPreferences(lockPreferenceName, Context.MODE_WORLD_READABLE).getBoolean(isVibrationEnabled, true);
    }

    public static void setAppLockEnabled(Context context, boolean isChecked) {
        context.getSharedPreferences(lockPreferenceName, Context.MODE_WORLD_READABLE).edit().putBoolean(isScreenLockEnabled, isChecked).commit();
    }

    public static boolean isAppLockEnabled(Context context) {
        return context.getSharedPreferences(lockPreferenceName, Context.MODE_WORLD_READABLE).getBoolean(isScreenLockEnabled, true);
    }

    public static void setBackgroundResource(Context context, int resourceId) {
        context.getSharedPreferences(lockPreferenceName, Context.MODE_WORLD_READABLE).edit().putInt(backgroundResourceId, resourceId).commit();
    }

    public static int getBackgroundResource(Context context) {
        return context.getSharedPreferences(lockPreferenceName, Context.MODE_WORLD_READABLE).getInt(backgroundResourceId, R.mipmap.image_bg_1);
    }

    public static void setDateColor(Context context, int color) {
        context.getSharedPreferences(lockPreferenceName, Context.MODE_WORLD_READABLE).edit().putInt(dateColor, color).commit();
    }

    public static int getDateColor(Context context) {
        return context.getSharedPreferences(lockPreferenceName, Context.MODE_WORLD_READABLE).getInt(dateColor, Color.WHITE);
    }

    public static void setSlideColor(Context context, int color) {
        context.getSharedPreferences(lockPreferenceName, Context.MODE_WORLD_READABLE).edit().putInt(slideColor, color).commit();
    }

    public static int getSlideColor(Context context) {
        return context.getSharedPreferences(lockPreferenceName, Context.MODE_WORLD_READABLE).getInt(slideColor, Color.WHITE);
    }

    public static void setTimeFormat(Context context, String format) {
        context.getSharedPreferences(lockPreferenceName, Context.MODE_WORLD_READABLE).edit().putString(timeFormat, format).commit();
    }

    /**
     * Has two modes. With true, it returns the label "12hr" if the stored pattern contains
     * FORMAT_12 and "24hr" otherwise. With false, it returns the stored pattern itself. Example:
     * nothing stored gives "12hr" or "hh:mmaa", while a stored "HH:mm" gives "24hr" or "HH:mm".
     */
    public static String getTimeFormat(Context context, boolean isShow12hour) {
        return isShow12hour ? context.getSharedPreferences(lockPreferenceName, Context.MODE_WORLD_READABLE).getString(timeFormat, FORMAT_12).contains(FORMAT_12) ? "12hr" : "24hr" :
                context.getSharedPreferences(lockPreferenceName, Context.MODE_WORLD_READABLE).getString(timeFormat, FORMAT_12);
    }

    /**
     * Unset keys read as "No", so "VIEWSERVICE_RUNNING" counts as not running until it is first
     * saved.
     */
    public static String getpreferences(Context context, String key) {
        return context.getSharedPreferences(lockPreferenceName, Context.MODE_WORLD_READABLE).getString(key, "No");
    }

    /**
     * Generic string keys share the file with the typed settings, so their names must not match
     * those keys. For example, saving a string under "soundEnabled" would make getBoolean throw
     * ClassCastException.
     */
    public static void savePreferences(Context context, String key, String value) {
        context.getSharedPreferences(lockPreferenceName, Context.MODE_WORLD_READABLE).edit().putString(key, value).commit();
    }
}
