/*
 * Rounds a double half-up to a given number of decimals and returns it without exponent notation,
 * e.g. 2.345 with scale 2 gives "2.35".
 */
package com.weltedex.funko.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 *    desc   : 数字格式化工具
 */
public final class FormatUtils {

    private FormatUtils() {
    }

    /**
     * 四舍五入保留 scale 位小数
     */
    public static String bigDecFormat(double value, int scale) {
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }
}
