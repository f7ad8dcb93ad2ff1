/*
 * Keeps search history as one string set under "search_record" in its own preferences file.
 * putRecord adds a record to a sorted copy of the stored set and stages it; apply() writes it.
 * Because putRecord reads the stored set, calling it twice without apply() in between keeps only
 * the second record: "a" is staged, then "b" starts again from the stored set.
 */
package com.ixrorix.mjzdksxx.utils.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;
import java.util.TreeSet;

/**
 * description：存储搜索记录
 */
public class SearchRecordPreference {

    public String spName = "SearchRecordPreference";

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    public SearchRecordPreference(Context context) {
        this.sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        this.editor = sp.edit();
    }

    /**
     * @param record 存储搜索记录
     * @return put into this
     */
    public SearchRecordPreference putRecord(String record) {
        // 获取上次的搜索记录
        Set<String> last = getRecord();
        if (last == null) {
            // When there is no stored history, it starts a new sorted set holding just this
            // record.
            last = new TreeSet<>();
            last.add(record);
        } else {
            // A duplicate record leaves the set unchanged, but the set is still staged again
            // below.
            if (!last.contains(record)) {
                // SP 返回的集合不可修改，需复制后再写回
                last = new TreeSet<>(last);
                last.add(record);
            }
        }

        editor.putStringSet("search_record", last);
        return this;
    }

    /**
     * @return 获取搜索记录
     */
    public Set<String> getRecord() {
        return sp.getStringSet("search_record", null);
    }

    /**
     * 提交修改
     */
    public void apply() {
        editor.apply();
    }

    /**
     * 清除历史记录
     */
    public void clearRecord() {
        // "search_record" is the only key this class writes, so this removes all history at once.
        editor.clear();
        editor.apply();
    }
}
