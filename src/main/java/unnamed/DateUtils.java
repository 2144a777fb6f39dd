/*
 * Formats dates with one shared pattern and the China locale. yMdHmsFormat and formatDate just
 * delegate to format.
 */
package unnamed;

import cn.evledex.cloudscanner.utils.DateFormatUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Record times as the server writes them, "yyyy-MM-dd HH:mm:ss".
 */
public final class DateUtils {
    private DateUtils() {
    }

    public static String format(Date date) {
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads.
        return new SimpleDateFormat(DateFormatUtils.DATE_FORMAT_PATTERN_YMD_HM_SS, Locale.CHINA).format(date);
    }

    public static String yMdHmsFormat(Date date) {
        return format(date);
    }

    public static String formatDate(Date date) {
        return format(date);
    }
}
