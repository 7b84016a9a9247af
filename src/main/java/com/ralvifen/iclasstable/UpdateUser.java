/*
 * Loads the signed-in user's profile for the widgets from the preferences file written by the
 * Flutter side. The stored value is Base64 text holding JSON, which Gson maps onto UserCache, and
 * the result replaces the static userCache. Callers run init first, because readString needs the
 * preferences it opens.
 */
package com.ralvifen.iclasstable;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class UpdateUser {

    public static UserCache userCache = UserCache.getInstance();
    public static SharedPreferences sharedPreferences;
    public static final String SHARED_PREFS_NAME = "FlutterSharedPreferences";

    public static void init(Context context) {
        sharedPreferences = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        updateUserCache();
    }


    public static String readString(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }


    public static void updateUserCache() {
        // 将 Base64 解码后的 JSON 字符串用 Gson 转换为 UserCache 对象
        Gson gson = new Gson();
        Type userCacheType = new TypeToken<UserCache>() {
        }.getType();
        // With nothing stored, the empty default decodes to no bytes, Gson returns null for empty
        // input, and the fallback below applies.
        String user_cache = readString("flutter.user_cache", "");
        UserCache parsed;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The java.util basic decoder throws IllegalArgumentException on characters outside
            // the Base64 alphabet, line breaks included.
            byte[] bytes = Base64.getDecoder().decode(user_cache);
            String json = new String(bytes, StandardCharsets.UTF_8);
            parsed = gson.fromJson(json, userCacheType);
        } else {
            byte[] bytes = android.util.Base64.decode(user_cache, android.util.Base64.DEFAULT);
            String json = new String(bytes, StandardCharsets.UTF_8);
            parsed = gson.fromJson(json, userCacheType);
        }
        // 没有缓存的用户信息时使用默认对象
        userCache = parsed != null ? parsed : UserCache.getInstance();

    }
}
