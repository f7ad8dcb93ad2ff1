/*
 * Maps a reader theme number to a background colour and applies it to a view. getThemeColor is the
 * single lookup that every other method goes through, so an out-of-range number anywhere falls
 * back to theme 0 instead of throwing. getReaderThemeData builds its list from the colour table,
 * so a colour added to the table also appears as a theme in the list.
 */
package com.ixrorix.mjzdksxx.manager;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.ixrorix.mjzdksxx.bean.support.ReadTheme;

import java.util.ArrayList;
import java.util.List;

/**
 * description：阅读页背景主题，0-4 为日间背景，5 为夜间
 */
public class ThemeManager {

    /**
     * Each constant is an index into THEME_COLORS, so their order must match the order of the
     * table.
     */
    public static final int NORMAL = 0;
    public static final int YELLOW = 1;
    public static final int GREEN = 2;
    public static final int LEATHER = 3;
    public static final int GRAY = 4;
    public static final int NIGHT = 5;

    // 下标即主题序号
    private static final int[] THEME_COLORS = {
            Color.parseColor("#F5F1E8"),
            Color.parseColor("#F3E6C4"),
            Color.parseColor("#CCE5CF"),
            Color.parseColor("#D9C8A8"),
            Color.parseColor("#DCDCDC"),
            Color.parseColor("#1C1C1E")
    };

    public static int getThemeColor(int theme) {
        // Example: theme 7 or -1 fails this check and is read as NORMAL, index 0.
        if (theme < 0 || theme >= THEME_COLORS.length) {
            theme = NORMAL;
        }
        return THEME_COLORS[theme];
    }

    public static Drawable getThemeDrawable(int theme) {
        return new ColorDrawable(getThemeColor(theme));
    }

    /**
     * 设置阅读页根布局的背景
     */
    public static void setReaderTheme(int theme, View view) {
        if (view != null) {
            view.setBackgroundColor(getThemeColor(theme));
        }
    }

    /**
     * @param curTheme 当前主题（选中状态由 ReadThemeAdapter 负责）
     * @return 全部 6 个主题，最后一个为夜间
     */
    public static List<ReadTheme> getReaderThemeData(int curTheme) {
        List<ReadTheme> themes = new ArrayList<>();
        // Iterates the colour table rather than the constants, so with six colours the list holds
        // themes 0 to 5 in order.
        for (int i = 0; i < THEME_COLORS.length; i++) {
            ReadTheme theme = new ReadTheme();
            theme.setTheme(i);
            themes.add(theme);
        }
        return themes;
    }
}
