/*
 * Wraps one SharedPreferences file with typed getters and setters. getInstance builds a new
 * wrapper on each call, but the platform hands back the same preferences object for the same name
 * within a process, so all wrappers see the same values.
 */
package com.android.library.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.library.base.CommonData;

/**
 * The app's settings: SharedPreferences named CommonData.CONFIG_NAME.
 */
public class SharedUtil {

    private final SharedPreferences mPreferences;

    private SharedUtil(Context context) {
        // The application context keeps the wrapper from holding on to an activity.
        mPreferences = context.getApplicationContext().getSharedPreferences(CommonData.CONFIG_NAME, Context.MODE_PRIVATE);
    }

    public static SharedUtil getInstance(Context context) {
        return new SharedUtil(context);
    }

    public String getString(String key, String def) {
        return mPreferences.getString(key, def);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a get right after
        // a put sees the new value.
        mPreferences.edit().putString(key, value).apply();
    }

    public int getInt(String key, int def) {
        return mPreferences.getInt(key, def);
    }

    public void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return mPreferences.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }
}
