/*
 * Wraps one SharedPreferences file chosen in init and exposes typed getters and setters plus
 * object storage. init must run before getInstance, which otherwise returns null. Calling init
 * again replaces the instance with one backed by the new name and mode. Every write uses apply(),
 * so the in-memory value changes at once and the disk write happens asynchronously. Objects pass
 * through Java serialization and Base64 into a string entry, and getObject reverses both steps.
 */
package com.ixrorix.mjzdksxx.utils.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * description：阅读设置、搜索历史等的通用存储，由 MyApplication 初始化。
 * 对象以 Java 序列化后的 Base64 字符串保存。
 */
public class SharedPreferencesUtil {

    private static SharedPreferencesUtil instance;

    private SharedPreferences prefs;

    private SharedPreferencesUtil(Context context, String name, int mode) {
        // The application context is used because the singleton outlives any single Activity.
        prefs = context.getApplicationContext().getSharedPreferences(name, mode);
    }

    public static synchronized void init(Context context, String name, int mode) {
        instance = new SharedPreferencesUtil(context, name, mode);
    }

    public static SharedPreferencesUtil getInstance() {
        return instance;
    }

    public boolean getBoolean(String key) {
        // A missing key reads as false here and as 0 in getInt(key).
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * @return 保存的对象；不存在、无法读取或类型不符时返回 null
     */
    public <T> T getObject(String key, Class<T> clazz) {
        String encoded = prefs.getString(key, null);
        // An absent key returns null before any decoding.
        if (encoded == null) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(encoded, Base64.DEFAULT)));
            Object obj = ois.readObject();
            ois.close();
            // A stored value of the wrong type returns null instead of throwing
            // ClassCastException. A stored null also returns null, because isInstance(null) is
            // false.
            return clazz.isInstance(obj) ? clazz.cast(obj) : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @param object 需可序列化
     */
    public void putObject(String key, Object object) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            // An object that cannot be serialized throws here, before putString, so the previous
            // value under the key is left unchanged.
            oos.writeObject(object);
            oos.close();
            prefs.edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    public void removeAll() {
        // Removes every key in this preferences file, including keys written outside this class.
        prefs.edit().clear().apply();
    }
}
