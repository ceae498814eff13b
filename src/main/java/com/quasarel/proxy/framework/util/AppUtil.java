/*
 * Wraps SharedPreferences for string storage and keeps logged-in users as one JSON array string
 * under a fixed key. Each change reads the whole list, edits it in memory and writes it back, so
 * array order is login order.
 */
package com.quasarel.proxy.framework.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * 本地文件存储：每个“文件”（如 TSGlobalUUID.cfg）是同名的 SharedPreferences；
 * 登录过的用户列表按登录顺序保存，最后一个为上次登录用户
 */
public class AppUtil {
    private static final String USER_FILE = "WWTAllUserData.cfg";
    private static final String USER_KEY = "all_users";
    private final Context mContext;

    private AppUtil(Context context) {
        mContext = context;
    }

    public static AppUtil getInstance(Context context) {
        return new AppUtil(context);
    }

    public String getDataFromFile(String fileName, String key, String defaultValue) {
        return mContext.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    /**
     * The mode is passed straight to getSharedPreferences, while reads always open with
     * MODE_PRIVATE.
     */
    public void saveDataToFile(String fileName, String key, String value, int mode) {
        mContext.getSharedPreferences(fileName, mode).edit().putString(key, value).apply();
    }

    /** 保存用户：同一uid只保留一份，并放到最后（上次登录） */
    public void saveAllUserData(UserData userData) {
        // Removing first and appending afterwards moves a returning user to the end. For example,
        // [A, B, C] saved with B becomes [A, C, B], so getLastUserData returns B. The second read
        // sees the removal because apply updates the in-memory preferences at once.
        removeUserData(userData.getUid());
        ArrayList<UserData> users = readUsers();
        users.add(userData);
        writeUsers(users);
    }

    public void removeUserData(String uid) {
        ArrayList<UserData> users = readUsers();
        users.removeIf(user -> user.getUid().equals(uid));
        writeUsers(users);
    }

    public UserData getLastUserData() {
        ArrayList<UserData> users = readUsers();
        return users.isEmpty() ? null : users.get(users.size() - 1);
    }

    /** 没有保存过用户时返回 null */
    public ArrayList<UserData> getUserInfoFromFile() {
        ArrayList<UserData> users = readUsers();
        return users.isEmpty() ? null : users;
    }

    private ArrayList<UserData> readUsers() {
        ArrayList<UserData> users = new ArrayList<>();
        try {
            // A missing key yields "[]", so nothing saved reads as an empty list; a parse error is
            // printed and whatever was read so far is returned.
            JSONArray array = new JSONArray(getDataFromFile(USER_FILE, USER_KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                users.add(UserData.fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return users;
    }

    private void writeUsers(ArrayList<UserData> users) {
        JSONArray array = new JSONArray();
        for (UserData user : users) {
            array.put(user.toJson());
        }
        SharedPreferences.Editor editor = mContext.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE).edit();
        editor.putString(USER_KEY, array.toString()).apply();
    }
}
