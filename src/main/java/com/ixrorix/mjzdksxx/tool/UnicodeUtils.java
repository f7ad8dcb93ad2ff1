/*
 * Replaces every backslash-u escape that is followed by four hex digits with the character it
 * encodes, and copies all other text unchanged, including malformed escapes.
 */
package com.ixrorix.mjzdksxx.tool;

/**
 * description：把服务器返回中的 \\uXXXX 转义还原为汉字，便于日志阅读
 */
public class UnicodeUtils {

    public static String decodeUnicode(String text) {
        if (text == null || text.indexOf("\\u") < 0) {
            return text;
        }
        StringBuilder sb = new StringBuilder(text.length());
        int i = 0;
        int len = text.length();
        while (i < len) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < len && text.charAt(i + 1) == 'u' && isHex(text, i + 2)) {
                sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                i += 6;
            } else {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }

    /**
     * Returns false when fewer than four characters remain, which keeps the substring from i+2 to
     * i+6 in range.
     */
    private static boolean isHex(String text, int start) {
        if (start + 4 > text.length()) {
            return false;
        }
        for (int i = start; i < start + 4; i++) {
            if (Character.digit(text.charAt(i), 16) < 0) {
                return false;
            }
        }
        return true;
    }
}
