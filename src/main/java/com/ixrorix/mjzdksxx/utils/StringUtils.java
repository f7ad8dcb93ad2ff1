/*
 * Small string helpers for building cache keys and tidying text.
 */
package com.ixrorix.mjzdksxx.utils;

public class StringUtils {

    public static String creatAcacheKey(Object... param) {
        String key = "";
        for (Object data : param) {
            key += "-" + data;
        }
        // Each value gets a leading "-" and the first one is dropped: ("a", 1) gives "a-1", and no
        // arguments give "".
        return key.replaceFirst("-", "");
    }

    /**
     * 过滤一些特殊文字、两次回车为一次回车
     */
    public static String formatContent(String content) {
        //过滤不可见字符
        content = content.replaceAll("[\u00A0]*", "");
        //过滤特殊字符
        content = content.replaceAll("[ ]*", "");
        //过滤 两个 回车 比 一个回车
        content = content.replace("\n\n", "\n");
        // All ASCII and non-breaking spaces are gone by here; newline replacement does not
        // overlap, so "\n\n\n" becomes "\n\n".
        return content;
    }


    public static String getTwoSpaces() {
        return "　　";
    }
}
