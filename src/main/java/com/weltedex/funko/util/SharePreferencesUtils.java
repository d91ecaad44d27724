/*
 * Reads and writes strings in one private SharedPreferences file of the application. Objects are
 * read back by parsing the stored string with Gson.
 */
package com.weltedex.funko.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.weltedex.funko.app.AppApplication;

/**
 *    desc   : SharedPreferences 存取（字符串，或 Gson 序列化的对象）
 */
public final class SharePreferencesUtils {

    private static final String NAME = "funko_preferences";

    private SharePreferencesUtils() {
    }

    private static SharedPreferences getPreferences() {
        return AppApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * 读取字符串，没有时返回空字符串
     */
    public static String get(String key) {
        // A missing key gives "" rather than null.
        return getPreferences().getString(key, "");
    }

    /**
     * 读取 JSON 并解析为对象，没有时返回 null
     */
    public static <T> T get(String key, Class<T> clazz) {
        String json = get(key);
        // A missing key and a stored empty string both give null.
        if (StringUtil.isEmpty(json)) {
            return null;
        }
        return new Gson().fromJson(json, clazz);
    }

    public static void put(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk asynchronously, with no
        // success result.
        getPreferences().edit().putString(key, value).apply();
    }
}
