/*
 * Static read and write helpers over two SharedPreferences files. The fixed
 * "default_sharedpreferences" file holds int, boolean and string values, and the file named by
 * WholeData.USERDATA holds user strings. Each call opens its file in private mode, and every write
 * goes through commit, so it is stored synchronously before the call returns. deleteShared_prefs
 * removes a preferences file by building its path directly.
 */
package com.dorsaza.sns.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.dorsaza.sns.constant.WholeData;

import java.io.File;

/**
 * SharedPreferences 获取Tool类
 */
public class SPUtil {
    /**
     * Reassigned on every write, so no editor state carries over between calls.
     */
    private static SharedPreferences.Editor mEditor;
    private static final String PREFERENCES_NAME = "default_sharedpreferences";

    /**
     * 存放数据
     *
     * @param key 键值
     * @param value 将要存的值
     */
    public static void set(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME,
                Activity.MODE_PRIVATE);
        mEditor = sp.edit();
        mEditor.putInt(key, value);
        // commit blocks until the value is written and returns a success flag, which is ignored
        // here.
        mEditor.commit();
    }

    public static void set(Context context, String key, Boolean flag) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME,
                Activity.MODE_PRIVATE);
        mEditor = sp.edit();
        // flag must not be null, because it is unboxed for putBoolean.
        mEditor.putBoolean(key, flag);
        mEditor.commit();
    }

    /**
     * 获取数据
     *
     * @param key      键值
     * @param defValue int型 默认值
     * @return int
     */
    public static int get(Context context, String key, int defValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME,
                Activity.MODE_PRIVATE);
        // getInt throws ClassCastException if the key holds a value of another type.
        return sp.getInt(key, defValue);
    }

    public static boolean get(Context context, String key, boolean defValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME,
                Activity.MODE_PRIVATE);
        return sp.getBoolean(key, defValue);
    }

    /**
     * 存放数据
     *
     * @param key   键值
     * @param value 将要存放的数据
     */
    public static void set(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME,
                Activity.MODE_PRIVATE);
        mEditor = sp.edit();
        mEditor.putString(key, value);
        mEditor.commit();
    }

    /**
     * 存放数据
     *
     * @param key   键值
     * @param value 将要存放的数据
     */
    public static void setUserData(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(
                WholeData.USERDATA, Activity.MODE_PRIVATE);
        mEditor = sp.edit();
        mEditor.putString(key, value);
        mEditor.commit();
    }

    /**
     * 获取数据
     *
     * @param key      键值
     * @param defValue String返回值
     * @return String
     */
    public static String getUserData(Context context, String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences(
                WholeData.USERDATA, Activity.MODE_PRIVATE);
        // ActivityPlugin reads "login_feedback" from this user file with "" as the default.
        return sp.getString(key, defValue);
    }

    /**
     * 获取数据
     *
     * @param key      键值
     * @param defValue String返回值
     * @return String
     */
    public static String get(Context context, String key, String defValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES_NAME,
                Activity.MODE_PRIVATE);
        return sp.getString(key, defValue);
    }

    /**
     * 删除指定的SharedPreferences文件
     */
    public static boolean deleteShared_prefs(Context context, String fileName) {
        boolean result = false;
        // The path is built by hand under /data/data/<package>/shared_prefs/, and Android stores
        // preferences as name.xml, so fileName must include ".xml". The result is false when the
        // file is absent or the delete fails, and deleting the file does not reset a
        // SharedPreferences object already loaded in this process.
        File file = new File("/data/data/" + context.getPackageName()
                + "/shared_prefs/" + fileName);
        if (file.exists()) {
            result = file.delete();
        }
        return result;
    }
}
