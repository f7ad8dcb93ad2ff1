/*
 * Checks strings against a precompiled mobile-number pattern.
 */
package com.ixrorix.jframework.utils;

import java.util.regex.Pattern;

/**
 * 正则校验
 */
public class RegularExpUtils {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 是否为大陆手机号（11 位，1 开头，第二位 3-9）
     */
    public static boolean checkMobile(String mobile) {
        // matches requires the whole string to fit, so surrounding spaces or a +86 prefix fail,
        // and null returns false.
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
