/*
 * Formats and parses dates with patterns in the CHINA locale, and builds short relative labels for
 * recent times. It also splits a date into fields and counts the days in a month. A new
 * SimpleDateFormat is made on each call, so no formatter is shared between threads.
 */
package com.weltedex.funko.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 *    desc   : 时间工具
 */
public final class TimeUtil {

    private TimeUtil() {
    }

    /**
     * 按格式输出日期，日期为空时返回空字符串
     */
    public static String formatDateByFormat(Date date, String format) {
        if (date == null) {
            return "";
        }
        // Locale.CHINA fixes the language of any month or weekday names the pattern asks for.
        return new SimpleDateFormat(format, Locale.CHINA).format(date);
    }

    /**
     * 按格式解析日期，解析失败返回 null
     */
    public static Date parseDate(String text, String format) {
        if (StringUtil.isEmpty(text)) {
            return null;
        }
        try {
            // Only ParseException becomes null; an invalid pattern throws IllegalArgumentException
            // to the caller.
            return new SimpleDateFormat(format, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 友好显示时间：今天只显示时分，昨天显示“昨天”，今年省略年份
     */
    public static String getSmartDate(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(millis);
        Date date = time.getTime();
        // A time in another year gets the full form, so a time from the last day of the previous
        // year, seen on the first day of a new year, shows the full date rather than "昨天".
        if (now.get(Calendar.YEAR) != time.get(Calendar.YEAR)) {
            return formatDateByFormat(date, "yyyy-MM-dd HH:mm");
        }
        // Counts within one year by day-of-year. E.g. now on day 100 and the time on day 99 gives
        // 1. A future day gives a negative count and falls through to the month-day form.
        int days = now.get(Calendar.DAY_OF_YEAR) - time.get(Calendar.DAY_OF_YEAR);
        if (days == 0) {
            return formatDateByFormat(date, "HH:mm");
        }
        if (days == 1) {
            return "昨天 " + formatDateByFormat(date, "HH:mm");
        }
        return formatDateByFormat(date, "MM-dd HH:mm");
    }

    /**
     * 拆分日期：{年, 月（1~12）, 日, 时, 分, 秒}
     */
    public static int[] getDateDetail(Date date) {
        Calendar calendar = Calendar.getInstance();
        // date must not be null; Calendar.setTime then throws NullPointerException.
        calendar.setTime(date);
        return new int[]{
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                calendar.get(Calendar.SECOND)
        };
    }

    /**
     * 某月的天数（month 从 0 开始）
     */
    public static int getDaysOfMonth(int year, int month) {
        // Unlike getDateDetail, month here is 0-based, so month 1 of a year not divisible by 4
        // gives 28.
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields so only the given year and month count.
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
