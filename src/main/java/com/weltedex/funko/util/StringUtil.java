package com.weltedex.funko.util;

/**
 *    desc   : 字符串工具
 */
public final class StringUtil {

    private StringUtil() {
    }

    /**
     * 是否为 null 或空字符串
     */
    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
