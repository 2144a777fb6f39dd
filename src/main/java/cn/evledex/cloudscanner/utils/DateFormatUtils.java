/*
 * Converts between month labels, millisecond timestamps and formatted date strings, and maps
 * durations to coarse text or refresh delays. All long2Str overloads funnel into the pattern-based
 * one, and the boolean flags pick one of four patterns through getFormatPattern or
 * getChineseFormatPattern. str2Long has the same shape for parsing but offers only the dash
 * patterns. Every formatter is built per call with Locale.CHINA, so no SimpleDateFormat instance
 * is shared between threads.
 */
package cn.evledex.cloudscanner.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {
    /**
     * The dash patterns are private and reached only through the boolean overloads; the seconds
     * and Chinese patterns are public for direct use with the pattern overloads.
     */
    private static final String DATE_FORMAT_PATTERN_YMD = "yyyy-MM-dd";
    private static final String DATE_FORMAT_PATTERN_YMD_HM = "yyyy-MM-dd HH:mm";
    public static final String DATE_FORMAT_PATTERN_YMD_HM_SS = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_FORMAT_PATTERN_YMD_CHINESE = "yyyy年MM月dd日";
    public static final String DATE_FORMAT_PATTERN_YMD_HM_CHINESE = "yyyy年MM月dd日HH:mm";
    /**
     * One minute in milliseconds (60,000), the unit for the audio-length thresholds below.
     */
    private static final long ONE_MINUTE = 60 * 1000;

    /**
     * Maps "1月".."12月" to "01".."12". Any other label falls through to the default "01", and a
     * null label throws NullPointerException from the String switch.
     */
    public static String changeMonthToNum(String month){
        String monthNum = "01";
        switch (month){

            case "1月":
                monthNum = "01";
                break;
            case "2月":
                monthNum = "02";
                break;
            case "3月":
                monthNum = "03";
                break;
            case "4月":
                monthNum = "04";
                break;
            case "5月":
                monthNum = "05";
                break;
            case "6月":
                monthNum = "06";
                break;
            case "7月":
                monthNum = "07";
                break;
            case "8月":
                monthNum = "08";
                break;
            case "9月":
                monthNum = "09";
                break;
            case "10月":
                monthNum = "10";
                break;
            case "11月":
                monthNum = "11";
                break;
            case "12月":
                monthNum = "12";
                break;

        }
        return monthNum;
    }

    /**
     * Inverse of changeMonthToNum. Unmatched input such as "1" returns "01", which is not a month
     * label.
     */
    public static String changeNumToMonth(String monthNum){
        String month = "01";
        switch (monthNum){

            case "01":
                month = "1月";
                break;
            case "02":
                month = "2月";
                break;
            case "03":
                month = "3月";
                break;
            case "04":
                month = "4月";
                break;
            case "05":
                month = "5月";
                break;
            case "06":
                month = "6月";
                break;
            case "07":
                month = "7月";
                break;
            case "08":
                month = "8月";
                break;
            case "09":
                month = "9月";
                break;
            case "10":
                month = "10月";
                break;
            case "11":
                month = "11月";
                break;
            case "12":
                month = "12月";
                break;

        }
        return month;
    }

    /**
     * Reports only the largest non-zero unit. For example, 90,061,000 ms gives day 1, so "1天", and
     * 3,700,000 ms gives hour 1, so "1小时". Anything under a minute, including negative values,
     * gives "刚刚".
     */
    public static String formatTime(Long ms) {
        Integer ss = 1000;
        Integer mi = ss * 60;
        Integer hh = mi * 60;
        Integer dd = hh * 24;

        // Each unit subtracts the larger units already taken, so hour is the remainder within the
        // day; dd is 86,400,000 and fits in an Integer.
        Long day = ms / dd;
        Long hour = (ms - day * dd) / hh;
        Long minute = (ms - day * dd - hour * hh) / mi;
        Long second = (ms - day * dd - hour * hh - minute * mi) / ss;

        StringBuffer times = new StringBuffer();
        if(day > 0) {//天
            times.append(day).append("天");
        }else if(hour > 0){//小时
            times.append(hour).append("小时");
        }else if(minute > 0){
            times.append(minute).append("分钟");
        }else{
            times.append("刚刚");
        }
        return times.toString();
    }

    private static String getChineseFormatPattern(boolean hasHourMinute) {
        if (hasHourMinute)
            return DATE_FORMAT_PATTERN_YMD_HM_CHINESE;
        return DATE_FORMAT_PATTERN_YMD_CHINESE;
    }

    private static String getFormatPattern(boolean hasHourMinute) {
        if (hasHourMinute)
            return DATE_FORMAT_PATTERN_YMD_HM;
        return DATE_FORMAT_PATTERN_YMD;
    }

    /**
     * 毫秒数转日期字符串
     * @param date
     * @return
     */
    public static String long2Str(long date, String datePattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(datePattern, Locale.CHINA);
        String dateString = formatter.format(new Date(date));
        return dateString;
    }

    //毫秒数转yyyy-MM-dd或者yyyy-MM-dd HH:mm格式字符串
    public static String long2Str(long date, boolean hasHourMinute) {
        return long2Str(date, getFormatPattern(hasHourMinute));
    }

    //毫秒数转yyyy年MM月dd日或者yyyy年MM月dd日HH:mm格式字符串
    public static String long2Str(long date, boolean hasHourMinute, boolean isChineseFormat) {
        // The Chinese flag picks the 年月日 patterns; otherwise it delegates to the dash-pattern
        // overload.
        return isChineseFormat ? long2Str(date, getChineseFormatPattern(hasHourMinute)) : long2Str(date, hasHourMinute);
    }

    /**
     * 日期字符串转毫秒数
     * @return
     */
    public static long str2Long(String string, String datePattern) {
        // Stays 0 on any failure, including a null string, an unparseable value or a bad pattern,
        // so a failed parse is indistinguishable from the epoch.
        long value = 0;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(datePattern, Locale.CHINA);
            value = formatter.parse(string).getTime();
        } catch (Throwable e) {
        }
        return value;
    }

    //yyyy-MM-dd或者yyyy-MM-dd HH:mm格式字符串转毫秒数
    public static long str2Long(String string, boolean hasHourMinute) {
        return str2Long(string, getFormatPattern(hasHourMinute));
    }

    /**
     * 根据音频的长度确定首次调用刷新会议详情列表的时间
     * @param audioDuration
     * @return
     */
    public long getFirstRefreshTimeByAudioLength(long audioDuration) {
        //毫秒数转秒数
        long audioLength;
        // Thresholds are in milliseconds and only the first test is strict, so exactly 5 minutes
        // lands in the 60-second bucket. For example, 7 minutes is 420,000 ms, which is at most
        // 600,000, giving 60.
        if (audioDuration < ONE_MINUTE * 5) {
            //5分钟以内
            audioLength = 30;
        } else if (audioDuration <= ONE_MINUTE * 10) {
            // 5--10分钟
            audioLength = 60;
        } else if (audioDuration <= ONE_MINUTE * 20) {
            // 10--20分钟
            audioLength = 120;
        } else if (audioDuration <= ONE_MINUTE * 30) {
            // 20--30分钟
            audioLength = 180;
        } else if (audioDuration <= ONE_MINUTE * 40) {
            // 30--40分钟
            audioLength = 240;
        } else if (audioDuration <= ONE_MINUTE * 50) {
            // 40--50分钟
            audioLength = 300;
        } else if (audioDuration <= ONE_MINUTE * 60) {
            // 50--60分钟
            audioLength = 360;
        } else if (audioDuration <= ONE_MINUTE * 90) {
            // 60--90分钟
            audioLength = 540;
        } else if (audioDuration <= ONE_MINUTE * 120) {
            // 90--120分钟
            audioLength = 720;
        } else {
            // 120分钟以上的
            audioLength = 900;
        }
        // Buckets are in seconds and are scaled back to milliseconds, so the 60-second bucket
        // returns 60,000.
        return audioLength * 1000;

    }
}
