/*
 * Stores byte payloads on disk, one file per key, each starting with an 8-byte absolute expiry
 * time in milliseconds. The two put overloads turn a JSONArray (UTF-8 text) or a Serializable
 * (Java serialization) into bytes and pass them to write. The two getters call read, which checks
 * the expiry, deletes stale files and strips the header, and then decode the bytes back the same
 * way. A key must be read with the getter that matches how it was put. All file access goes
 * through methods synchronized on the shared instance.
 */
package com.ixrorix.mjzdksxx.utils;

import android.content.Context;

import org.json.JSONArray;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * description：带过期时间的简单磁盘缓存，文件放在 cacheDir/ACache 下。
 * 每个文件开头是过期时刻（毫秒），后面是内容；过期或不存在时读取返回 null。
 */
public class ACache {

    private static final String DIR_NAME = "ACache";

    /**
     * Shared instance, replaced whenever get resolves a different directory.
     */
    private static ACache instance;

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static synchronized ACache get(Context context) {
        File dir = new File(context.getApplicationContext().getCacheDir(), DIR_NAME);
        // A context whose cache directory differs from the current one gets a new instance
        // pointing at that directory.
        if (instance == null || !instance.cacheDir.equals(dir)) {
            instance = new ACache(dir);
        }
        return instance;
    }

    private File fileOf(String key) {
        // The file name is the key's hashCode in decimal; the key text itself is never written to
        // disk.
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    // ---------------- 写入 ----------------

    /**
     * @param saveTime 有效期，单位秒
     */
    public void put(String key, JSONArray value, int saveTime) {
        try {
            // Failures are printed and swallowed, so the caller gets no signal that nothing was
            // cached.
            write(key, value.toString().getBytes("UTF-8"), saveTime);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param saveTime 有效期，单位秒
     */
    public void put(String key, Serializable value, int saveTime) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // The stream is closed before toByteArray so every serialized byte is flushed into
            // bos.
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(value);
            oos.close();
            write(key, bos.toByteArray(), saveTime);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private synchronized void write(String key, byte[] data, int saveTime) throws IOException {
        // 清除缓存会删掉整个 cacheDir，所以每次写入都重新建目录
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        // FileOutputStream truncates any earlier entry for the same key before the new header and
        // payload are written.
        DataOutputStream out = new DataOutputStream(new FileOutputStream(fileOf(key)));
        try {
            // Multiplying by 1000L makes the arithmetic long, so large second counts do not
            // overflow int; e.g. saveTime 3600 stores now + 3,600,000.
            out.writeLong(System.currentTimeMillis() + saveTime * 1000L);
            out.write(data);
        } finally {
            out.close();
        }
    }

    // ---------------- 读取 ----------------

    private synchronized byte[] read(String key) {
        // Returns the payload without its header, or null when the file is missing, expired or
        // unreadable.
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(file));
            long deadline = in.readLong();
            // An expired entry is deleted on read. in is set to null so the finally block does not
            // close it a second time.
            if (System.currentTimeMillis() > deadline) {
                in.close();
                in = null;
                file.delete();
                return null;
            }
            // Payload length is the file length minus the 8 header bytes; e.g. a 108-byte file
            // yields 100 bytes.
            byte[] data = new byte[(int) file.length() - 8];
            in.readFully(data);
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public JSONArray getAsJSONArray(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        try {
            // A parse error returns null, the same result as a cache miss.
            return new JSONArray(new String(data, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Object getAsObject(String key) {
        byte[] data = read(key);
        if (data == null) {
            return null;
        }
        ObjectInputStream ois = null;
        try {
            // Reads back exactly one object, the one written by the Serializable put.
            ois = new ObjectInputStream(new ByteArrayInputStream(data));
            return ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    // ---------------- 删除 ----------------

    public synchronized boolean remove(String key) {
        // Returns false when no file exists for the key.
        return fileOf(key).delete();
    }

    public synchronized void clear() {
        // Deletes the entries but keeps the directory; write recreates the directory anyway if it
        // has been removed.
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
