/*
 * Reads a JSON object from a file packed under META-INF/ inside the app's own installed APK. It
 * opens the APK at sourceDir as a zip, takes the first entry whose name starts with the requested
 * path, joins its lines and parses them; a missing entry, a read error or bad JSON yields null.
 */
package com.ixrorix.mjzdksxx.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelUtils {
    /**
     * 从apk中获取相应渠道json字符串数据
     */
    public static JSONObject getChannelJsonDataFromApk(Context context, String channelFileName) {
        JSONObject jsonData = null;
        //从apk包中获取
        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        //默认放在meta-inf/里， 所以需要再拼接一下路径
        String key = "META-INF/" + channelFileName;
        ZipFile apkZip = null;
        BufferedReader reader = null;
        try {
            apkZip = new ZipFile(sourceDir);
            Enumeration<?> entries = apkZip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                // This is a prefix match, so "channel" also matches an entry named
                // "META-INF/channel_v2"; entries are checked in zip order.
                if (entry.getName().startsWith(key)) {
                    long size = entry.getSize();
                    // getSize returns -1 when the size is unknown, so such entries are skipped
                    // just like empty ones.
                    if (size > 0) {
                        StringBuffer data = new StringBuffer();
                        reader = new BufferedReader(new InputStreamReader(apkZip.getInputStream(entry)));
                        String temp;
                        while ((temp = reader.readLine()) != null) {
                            // Lines are joined with no separator, which JSON accepts between
                            // tokens but which merges text split across lines inside a string
                            // value.
                            data.append(temp);
                        }
                        try {
                            JSONObject jo = new JSONObject(data.toString());
                            jsonData = jo;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The loop stops at the first matching entry even when it was skipped for its
                    // size, so a later match is never read.
                    break;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Both closes sit in finally so the zip and the stream are released on every path,
            // including after an IOException.
            if (apkZip != null) {
                try {
                    apkZip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonData;
    }
}
