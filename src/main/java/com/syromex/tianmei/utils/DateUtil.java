package com.syromex.tianmei.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text for lists and details. The backend sends times as "yyyy-MM-dd HH:mm:ss".
 */
public class DateUtil {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * Re-formats a date text from one pattern to another. Text that does not parse is returned
     * unchanged; null gives "".
     */
    public static String parseStringFormat(String time, String fromPattern, String toPattern) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        try {
            Date date = new SimpleDateFormat(fromPattern, Locale.CHINA).parse(time);
            return new SimpleDateFormat(toPattern, Locale.CHINA).format(date);
        } catch (ParseException e) {
            return time;
        }
    }

    public static String parseLongToString(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * How long ago an item was published: "刚刚", "5分钟前", "3小时前", "2天前", or the date
     * itself after 30 days. The create time is used; the update time only when it is missing.
     */
    public static String parse2TimeSub(String createTime, String updateTime) {
        String time = TextUtils.isEmpty(createTime) ? updateTime : createTime;
        Date date = parse(time);
        if (date == null) {
            return time == null ? "" : time;
        }
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            return diff / HOUR + "小时前";
        } else if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /**
     * Time left until an order step closes automatically, days after its last update:
     * "6天23小时", "5小时12分钟" or "12分钟" ("0分钟" once passed).
     */
    public static String getOrderCountdown(int days, String updateTime) {
        Date date = parse(updateTime);
        long left = date == null ? days * DAY : date.getTime() + days * DAY - System.currentTimeMillis();
        left = Math.max(0, left);
        if (left >= DAY) {
            return left / DAY + "天" + left % DAY / HOUR + "小时";
        } else if (left >= HOUR) {
            return left / HOUR + "小时" + left % HOUR / MINUTE + "分钟";
        }
        return left / MINUTE + "分钟";
    }

    private static Date parse(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(time);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }
}
