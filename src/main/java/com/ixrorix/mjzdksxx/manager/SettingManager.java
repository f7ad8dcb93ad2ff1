/*
 * Reads and writes reading settings, per-book progress, per-book bookmarks and the chosen sex as
 * key-value entries in SharedPreferencesUtil, through one instance obtained from getInstance.
 * Per-book data is keyed by the book id followed by a suffix such as "-marks" or "-chapter", so
 * each book's entries stay separate. Getters return defaults when nothing was saved, and among the
 * save methods only saveReadBrightness bounds its input.
 */
package com.ixrorix.mjzdksxx.manager;

import com.ixrorix.mjzdksxx.bean.support.BookMark;
import com.ixrorix.mjzdksxx.utils.ScreenUtils;
import com.ixrorix.mjzdksxx.utils.common.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * description：阅读设置、阅读进度、书签和用户选择的性别，全部存在 SharedPreferencesUtil 中
 * （清除缓存时 removeAll 会一并清掉，只有性别被 CacheManager 重新写回）。
 */
public class SettingManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile SettingManager manager;

    public static SettingManager getInstance() {
        if (manager == null) {
            synchronized (SettingManager.class) {
                if (manager == null) {
                    manager = new SettingManager();
                }
            }
        }
        return manager;
    }

    private SharedPreferencesUtil sp() {
        return SharedPreferencesUtil.getInstance();
    }

    /**
     * 阅读亮度 0-100
     */
    public int getReadBrightness() {
        return sp().getInt("readLightness", 50);
    }

    public void saveReadBrightness(int percent) {
        // Clamped on write, so 150 is stored as 100 and -5 as 0; getReadBrightness does not clamp
        // what it reads.
        sp().putInt("readLightness", Math.max(0, Math.min(100, percent)));
    }

    public boolean isAutoBrightness() {
        return sp().getBoolean("autoBrightness", false);
    }

    public void saveAutoBrightness(boolean enable) {
        sp().putBoolean("autoBrightness", enable);
    }

    /**
     * 阅读背景主题 0-4（夜间模式另由 isNight 记录）
     */
    public int getReadTheme() {
        return sp().getInt("readTheme", ThemeManager.NORMAL);
    }

    public void saveReadTheme(int theme) {
        sp().putInt("readTheme", theme);
    }

    /**
     * 阅读字号，单位 px，默认 16dp
     */
    public int getReadFontSize() {
        // Nothing is stored until saveFontSize runs, so the default is recomputed on every read.
        return sp().getInt("readFontSize", ScreenUtils.dpToPxInt(16));
    }

    public void saveFontSize(int fontSizePx) {
        sp().putInt("readFontSize", fontSizePx);
    }

    public boolean isVolumeFlipEnable() {
        return sp().getBoolean("volumeFlip", true);
    }

    public void saveVolumeFlipEnable(boolean enable) {
        sp().putBoolean("volumeFlip", enable);
    }

    private String getBookMarksKey(String bookId) {
        return bookId + "-marks";
    }

    /**
     * @return 该书的书签（可修改的列表），没有时返回 null
     */
    @SuppressWarnings("unchecked")
    public List<BookMark> getBookMarks(String bookId) {
        // The stored object is cast to a raw ArrayList, so its elements are assumed to be
        // BookMark.
        return sp().getObject(getBookMarksKey(bookId), ArrayList.class);
    }

    /**
     * @return 同一章同一起始位置的书签已存在时返回 false
     */
    public boolean addBookMark(String bookId, BookMark mark) {
        List<BookMark> marks = getBookMarks(bookId);
        if (marks == null) {
            marks = new ArrayList<>();
        } else {
            for (BookMark item : marks) {
                // Only chapter and startPos decide a duplicate; endPos, title and desc are not
                // compared.
                if (item.getChapter() == mark.getChapter() && item.getStartPos() == mark.getStartPos()) {
                    return false;
                }
            }
        }
        marks.add(mark);
        // The whole list, the old marks plus the new one, is written back under the same key.
        sp().putObject(getBookMarksKey(bookId), marks);
        return true;
    }

    public void clearBookMarks(String bookId) {
        sp().remove(getBookMarksKey(bookId));
    }

    /**
     * @return {章节(从1开始), 起始字节, 结束字节}，没有记录时为 {1, 0, 0}
     */
    public int[] getReadProgress(String bookId) {
        // The three parts are read independently, so if only the chapter key existed, both
        // positions would still read as 0.
        int chapter = sp().getInt(bookId + "-chapter", 1);
        int startPos = sp().getInt(bookId + "-startPos", 0);
        int endPos = sp().getInt(bookId + "-endPos", 0);
        return new int[]{chapter, startPos, endPos};
    }

    public void saveReadProgress(String bookId, int chapter, int startPos, int endPos) {
        sp().putInt(bookId + "-chapter", chapter);
        sp().putInt(bookId + "-startPos", startPos);
        sp().putInt(bookId + "-endPos", endPos);
    }

    public void removeReadProgress(String bookId) {
        sp().remove(bookId + "-chapter");
        sp().remove(bookId + "-startPos");
        // All three keys are removed, so the next getReadProgress returns the defaults again.
        sp().remove(bookId + "-endPos");
    }

    /**
     * @return "male"、"female"，未选择时为 ""
     */
    public String getUserChooseSex() {
        return sp().getString("userChooseSex", "");
    }

    public void saveUserChooseSex(String sex) {
        sp().putString("userChooseSex", sex);
    }
}
