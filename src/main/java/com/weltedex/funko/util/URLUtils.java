/*
 * Reads URL query parameters into a map and appends map entries to a URL as a query string. Keys
 * and values are decoded and encoded as UTF-8.
 */
package com.weltedex.funko.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 *    desc   : URL 参数工具
 */
public final class URLUtils {

    private URLUtils() {
    }

    /**
     * 解析参数：取 '?' 之后的部分（没有 '?' 时整串都按 a=1&b=2 解析），不会返回 null
     */
    public static Map<String, String> getParams(String url) {
        Map<String, String> params = new HashMap<>();
        if (StringUtil.isEmpty(url)) {
            return params;
        }
        int index = url.indexOf('?');
        String query = index == -1 ? url : url.substring(index + 1);
        // Duplicate keys keep the last value. E.g. "p?a=1&b=x%20y&c" gives {a=1, b="x y"}.
        for (String pair : query.split("&")) {
            int equal = pair.indexOf('=');
            // A pair with no '=' or with an empty key ("=x") is dropped; "a=" maps a to "".
            if (equal > 0) {
                params.put(decode(pair.substring(0, equal)), decode(pair.substring(equal + 1)));
            }
        }
        return params;
    }

    /**
     * 把参数拼接到地址后面
     */
    public static String getURLWithParams(String url, Map<String, ?> params) {
        StringBuilder builder = new StringBuilder(url);
        // Appends with '&' when the URL already has a query. E.g. "p?x=1" with {y:2} gives
        // "p?x=1&y=2". The order follows the given map's iteration order.
        char separator = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            builder.append(separator).append(encode(entry.getKey()))
                    .append('=').append(encode(String.valueOf(entry.getValue())));
            separator = '&';
        }
        return builder.toString();
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    private static String encode(String text) {
        try {
            // URLEncoder writes a space as '+', which decode turns back into a space.
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
