package com.valsavel.securenotes.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.valsavel.securenotes.App;
import com.valsavel.securenotes.R;

/**
 * Settings kept in the app's default SharedPreferences. Each write is committed at once, since
 * the app may end the process right after one (user deletion).
 */
public class PrefsHelper {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(App.getContext());
    }

    /**
     * First-run values, the same defaults that the readers of these settings use.
     */
    public static void setDefaults() {
        Context context = App.getContext();
        prefs().edit()
                .putBoolean(context.getString(R.string.settingOpenNoteReadOnlyModeBool), false)
                .putBoolean(context.getString(R.string.settingSMSSendNoteContentOnlyBool), true)
                .putBoolean(context.getString(R.string.settingAppendSMSDividersBool), true)
                .putBoolean(context.getString(R.string.settingRememberUserNameBool), false)
                .putBoolean(context.getString(R.string.settingRememberPassBool), false)
                .putBoolean(context.getString(R.string.settingRememberLastCategory), false)
                .putInt(context.getString(R.string.settingLastViewedCategoryId), -1)
                .commit();
    }

    /**
     * Gives defValue for a key never written.
     */
    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    /**
     * A null value removes the key.
     */
    public static void saveString(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    public static void saveBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }

    public static void saveInt(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }
}
