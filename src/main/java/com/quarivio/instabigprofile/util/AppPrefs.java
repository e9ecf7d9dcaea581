/*
 * Static wrapper over the application's default SharedPreferences, which also keeps a list of
 * recent profiles stored there as JSON. prefs and its editor are created on first use and then
 * reused, and each put applies its change asynchronously. The recent list is read, rewritten and
 * cleared through one key shared by getRecentItems, saveItems and clearItems. Changing that key in
 * only one of them splits the list.
 */
package com.quarivio.instabigprofile.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quarivio.instabigprofile.InstaBigProfilePhotoApplication;
import com.quarivio.instabigprofile.model.UserInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AppPrefs {

    public static SharedPreferences prefs;
    /**
     * A single editor serves all writes; each put calls apply right after its change, so no edit
     * is left pending.
     */
    public static SharedPreferences.Editor editor;

    /**
     * Gets boolean from SharedPreferences
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        if (prefs == null) {
            initPrefs();
        }
        return prefs.getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        if (prefs == null) {
            initPrefs();
        }
        // prefs must exist before initEditor, which calls prefs.edit().
        if (editor == null) {
            initEditor();
        }
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static String getString(String key, String defaultValue) {
        if (prefs == null) {
            initPrefs();
        }
        return prefs.getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        if (prefs == null) {
            initPrefs();
        }
        if (editor == null) {
            initEditor();
        }
        editor.putString(key, value);
        editor.apply();
    }

    public static int getInt(String key, int defaultValue) {
        if (prefs == null) {
            initPrefs();
        }
        return prefs.getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        if (prefs == null) {
            initPrefs();
        }
        if (editor == null) {
            initEditor();
        }
        editor.putInt(key, value);
        editor.apply();
    }

    public static List<UserInfo> getRecentItems() {
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic type List<UserInfo>, which Gson needs
        // to build UserInfo elements instead of generic maps.
        Type listType = new TypeToken<List<UserInfo>>() {
        }.getType();
        // When nothing is stored, the default is the text of an empty ArrayList, [], which parses
        // to an empty list.
        return gson.fromJson(getString("", new ArrayList<String>().toString()), listType);
    }

    public static void addRecentItem(UserInfo item) {
        // Labels identify entries: a new label goes to the front, and an existing one is removed
        // and the new item placed at the front. For example, [a, b, c] plus a new b gives [b, a,
        // c], with b's data replaced.
        List<UserInfo> items = getRecentItems();
        boolean add = true;
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getLabel().equals(item.getLabel())) {
                add = false;
                index = i;
                break;
            }
        }
        if (add) {
            items.add(0, item);
            saveItems(items);
        } else if (index != -1) {
            items.remove(index);
            items.add(0, item);
            saveItems(items);
        }
    }

    private static void saveItems(List<UserInfo> items) {
        putString("", new Gson().toJson(items));
    }

    public static void clearItems() {
        // Stores [], the same text getRecentItems falls back on, so the next read returns an empty
        // list.
        putString("",new ArrayList<String>().toString());
    }

    private static void initEditor() {
        editor = prefs.edit();
    }

    private static void initPrefs() {
        prefs = PreferenceManager.getDefaultSharedPreferences(InstaBigProfilePhotoApplication.getInstance());
    }
}
