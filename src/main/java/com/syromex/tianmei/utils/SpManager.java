package com.syromex.tianmei.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.syromex.tianmei.app.IApp;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's settings store (login state, tokens, flags, search history) over one
 * SharedPreferences file of the application. Writing null for a key removes it.
 */
public class SpManager {
    private static final String NAME = "tianmei_sp";
    private static final SpManager INSTANCE = new SpManager();

    private SpManager() {
    }

    public static SpManager getInstance() {
        return INSTANCE;
    }

    /**
     * Looked up on each use, so the store always belongs to the running application.
     */
    private SharedPreferences sp() {
        return IApp.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * null when the key is unset.
     */
    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return sp().getInt(key, 0);
    }

    public void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return sp().getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public Set<String> getStringSet(String key, Set<String> defValues) {
        return sp().getStringSet(key, defValues);
    }

    /**
     * Adds a keyword to the history set stored under key; a repeated keyword is kept once.
     */
    public void putSearchHistoryKeyword(String key, String keyword) {
        // The stored set must not be changed in place, so a copy is written back.
        Set<String> history = new HashSet<>(sp().getStringSet(key, new HashSet<>()));
        history.add(keyword);
        sp().edit().putStringSet(key, history).apply();
    }

    public void clearHistory(String key) {
        sp().edit().remove(key).apply();
    }
}
