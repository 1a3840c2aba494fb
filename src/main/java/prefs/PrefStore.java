/*
 * Configured through an instance: the constructor, then setFileName, then build. After that, the
 * static getters and setters work on the preferences file build opened. Calling any static method
 * before build fails with a NullPointerException on the unset field.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * App-wide preferences: build() once opens the named SharedPreferences file; the static calls then
 * read and write it. Objects are stored as JSON.
 */
public class PrefStore {

    private static final Gson gson = new Gson();
    /**
     * Shared by all callers; each call to build replaces it.
     */
    private static SharedPreferences preferences;

    private final Context context;
    private String fileName;

    public PrefStore(Context context) {
        this.context = context;
    }

    public PrefStore setFileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public void build() {
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        // apply updates memory at once, so a following get sees the value, and writes to disk in
        // the background.
        preferences.edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public static void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public static <T> T getObject(String key, Class<T> type) {
        String json = preferences.getString(key, null);
        // A stored string that is not valid JSON for the requested type makes Gson throw.
        return json == null ? null : gson.fromJson(json, type);
    }

    public static void putObject(String key, Object value) {
        preferences.edit().putString(key, gson.toJson(value)).apply();
    }
}
