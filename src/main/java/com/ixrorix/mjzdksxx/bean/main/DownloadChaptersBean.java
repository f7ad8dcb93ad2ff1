/*
 * Parses one chapter returned by a batch download (sequence number and encoded text) and turns an
 * array of them into a list by calling getEntity once per slot. The beans have no setters and
 * cannot change after parsing.
 */
package com.ixrorix.mjzdksxx.bean.main;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 批量下载得到的一章：seq 为章节序号（从 1 起），txt 为编码后的正文。
 */
public class DownloadChaptersBean {

    private String seq; //章节序号
    private String txt; //编码正文

    /**
     * Reads each key named like its field; missing keys become "" (or "0" for the numeric strings
     * the screens parse), so no String getter returns null.
     */
    public static DownloadChaptersBean getEntity(JSONObject object) {
        DownloadChaptersBean bean = new DownloadChaptersBean();
        // A missing seq reads "0", below the 1-based numbering given in the class comment, so it
        // cannot clash with a real chapter number.
        bean.seq = object.optString("seq", "0");
        bean.txt = object.optString("txt");
        return bean;
    }

    /**
     * A null array gives an empty list. Non-object entries are logged and dropped, so the list
     * may be shorter than the array.
     */
    public static ArrayList<DownloadChaptersBean> getList(JSONArray array) {
        ArrayList<DownloadChaptersBean> list = new ArrayList<DownloadChaptersBean>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    // The list follows array order, not seq order; no sorting happens here.
                    list.add(getEntity(array.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    public String getSeq() {
        return seq;
    }

    public String getTxt() {
        return txt;
    }
}
