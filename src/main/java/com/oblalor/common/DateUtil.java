/*
 * Derives display strings from dates: a yyyy-MM-dd string for a timestamp, a whole-year age and a
 * zodiac sign from a yyyy-MM-dd birth string, and a relative minutes, hours or days ago label. All
 * parsing and formatting share one static SimpleDateFormat. The parse-based methods return an
 * empty string for empty input or when parsing or calculation throws.
 */
package com.oblalor.common;

import android.text.TextUtils;

import com.oblalor.android.lib.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateUtil {

    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * First day of the sign that begins within each month 1 to 12, indexed by month minus 1. A day
     * before it still belongs to the previous sign.
     */
    private static final int[] zodicaStartDays = new int[] {
        /* 摩羯 */20, /* 水瓶 */19, /* 双鱼 */21, /* 白羊 */20, /* 金牛 */21, /* 双子 */22,
        /* 巨蟹 */23, /* 狮子 */23, /* 处女 */23, /* 天秤 */24, /* 天蝎 */23, /* 射手 */22,
    };

    /**
     * Holds thirteen entries so that a date on or after the December start day maps to index 12,
     * which repeats the first sign and wraps the year.
     */
    private static final String[] zodicaNames = new String[] {
        /* 摩羯 */"摩羯座", /* 水瓶 */"水瓶座", /* 双鱼 */"双鱼座", /* 白羊 */"白羊座", /* 金牛 */"金牛座",
        /* 双子 */"双子座", /* 巨蟹 */"巨蟹座", /* 狮子 */"狮子座", /* 处女 */"处女座", /* 天秤 */"天秤座",
        /* 天蝎 */"天蝎座", /* 射手 */"射手座", /* 摩羯 */"摩羯座"
    };

    public static String formatDate(long time) {
        String result = "";
        try {
            result = dateFormat.format(new Date(time));
        } catch (Exception e) {
            Logger.logException("kkk", e);
        }
        return result;
    }

    /** 根据生日计算年龄 */
    public static String getAge(String birthStr) {
        String result = "";
        if (TextUtils.isEmpty(birthStr)) {
            return result;
        }
        try {
            Date birth = dateFormat.parse(birthStr);
            Calendar now = Calendar.getInstance();
            // A birth date in the future throws, and the catch turns that into an empty result.
            if (now.before(birth)) {
                throw new IllegalArgumentException("The birthDay is before Now.It's unbelievable!");
            }

            // get current date
            int yearNow = now.get(Calendar.YEAR);
            int monthNow = now.get(Calendar.MONTH) + 1; // Note: 月份从0-11
            int dayNow = now.get(Calendar.DAY_OF_MONTH);
            // get birthDay
            now.setTime(birth);
            int yearBirth = now.get(Calendar.YEAR);
            int monthBirth = now.get(Calendar.MONTH) + 1; // Note: 月份从0-11
            int dayBirth = now.get(Calendar.DAY_OF_MONTH);
            // 计算整岁数
            int age = yearNow - yearBirth;
            // Age drops by one when this year's birthday has not yet arrived. Example: a year
            // difference of 30 with birth month 6 day 15 gives 29 on month 6 day 10, and 30 in
            // month 7.
            if (monthNow <= monthBirth) {
                if (monthNow == monthBirth) {
                    if (dayNow < dayBirth) {
                        age--;
                    }
                } else {
                    age--;
                }
            }
            if (age < 0) {
                age = 0;
            }
            result = "" + age;
        } catch (Exception e) {
            Logger.logException("kkk", e);
        }
        return result;
    }

    /** 根据生日计算星座 */
    public static String getZodiac(String birthStr) {
        String result = "";
        if (TextUtils.isEmpty(birthStr)) {
            return result;
        }
        try {
            Date birth = dateFormat.parse(birthStr);
            Calendar now = Calendar.getInstance();
            now.setTime(birth);
            int month = now.get(Calendar.MONTH) + 1; // Note: 月份从0-11
            int day = now.get(Calendar.DAY_OF_MONTH);
            // Example: month 1 day 10 is before 20, giving zodicaNames[0]. Month 1 day 25 gives
            // zodicaNames[1]. Month 12 day 25 reaches zodicaNames[12].
            if (day < zodicaStartDays[month - 1]) {
                result = zodicaNames[month - 1];
            } else {
                result = zodicaNames[month];
            }
        } catch (Exception e) {
            Logger.logException("kkk", e);
        }
        return result;
    }

    /** 用作显示时间几分钟前、几小时前、几天前 */
    public static String timeAgo(long time) {
        // A future time makes ago negative, which lands in the first branch. Example: 90 minutes
        // is 5,400,000 ms, which passes the minute and hour checks, and 5,400,000/1000/60/60 = 1
        // gives 1小时前. At 30 days or more the default label is kept.
        long ago = System.currentTimeMillis() - time;
        String result = "30天前 ";
        if (ago < 60 * 1000) {
            result = "1分钟前";
        } else if (ago < 60 * 60 * 1000) {
            result = ago / 1000 / 60 + "分钟前";
        } else if (ago < 24 * 60 * 60 * 1000) {
            result = ago / 1000 / 60 / 60 + "小时前";
        } else if (ago < 30L * 24 * 60 * 60 * 1000) {
            result = ago / 24 / 60 / 60 / 1000 + "天前";
        }
        return result;
    }
}
