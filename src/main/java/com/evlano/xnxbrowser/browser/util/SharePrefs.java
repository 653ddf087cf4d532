/*
 * Reads and writes boolean flags in the app's private preferences file named SharePrefs, and a key
 * that was never set reads as false. getInstance builds a new wrapper on each call, so what
 * instances share is the stored file.
 */
package com.evlano.xnxbrowser.browser.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's flags, kept in its SharedPreferences.
 */
public class SharePrefs {

    public static final String ISSHOWHOWTOINSTA = "isShowHowToInsta";
    private final SharedPreferences sharedPreferences;

    private SharePrefs(Context context) {
        sharedPreferences = context.getSharedPreferences("SharePrefs", Context.MODE_PRIVATE);
    }

    public static SharePrefs getInstance(Context context) {
        return new SharePrefs(context);
    }

    public boolean getBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        // apply() writes to disk in the background, and reads made afterwards already see the new
        // value.
        sharedPreferences.edit().putBoolean(key, value).apply();
    }
}
