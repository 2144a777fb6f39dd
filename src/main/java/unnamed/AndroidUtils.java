/*
 * Static helpers that query an Android Context (whether any activity can handle an intent, density
 * scaling, screen width) and do string handling of slash-separated paths and millisecond
 * durations; each method stands alone and no state is kept between calls.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.List;

public class AndroidUtils {
	public static boolean isIntentResolvable(Context context, Intent intent) {
		PackageManager packageManager = context.getPackageManager();
		// Only activities that support the default category are counted, and the result is true
		// when at least one of them matched.
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

	public static int dpToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
		// 4.5 + 0.5 = 5.
		return (int) (dp * density + 0.5F);
	}

	public static String getFileName(String path) {
		// With no slash, lastIndexOf returns -1 and the whole string is kept, while a trailing
		// slash yields an empty name; "a/b/c.txt" gives "c.txt".
		return path.substring(path.lastIndexOf("/") + 1);
	}

	public static String getFileExtension(String fileName) {
		if(fileName.contains(".")) {
			// Only the text after the last dot is returned, so "x.tar.gz" gives "gz" and "name."
			// gives an empty string.
			return fileName.substring(fileName.lastIndexOf(".") + 1);
		}
		return "";
	}

	public static String getParentPath(String path) {
		// A path with no slash makes lastIndexOf return -1, so substring throws
		// StringIndexOutOfBoundsException; "/a" gives an empty parent.
		return path.substring(0, path.lastIndexOf("/"));
	}

	public static String formatDuration(long duration) {
		long DAY = 24L * 60L * 60L * 1000L;
		long HOUR = 60L * 60L * 1000L;
		long MINUTE = 60L * 1000L;
		long SECOND = 1000L;

		// Input is in milliseconds, and the modulo by DAY drops whole days, so hours wrap at 24;
		// 3,725,000 ms gives 1 h, 2 min, 5 s.
		long hour = (duration % DAY) / HOUR;
		long minute = (duration % HOUR) / MINUTE;
		long second = (duration % MINUTE) / SECOND;

		String hourStr;
		if(hour < 10) {
			hourStr = "0" + hour;
		}else {
			hourStr = hour + "";
		}

		String minuteStr;
		if(minute < 10) {
			minuteStr = "0" + minute;
		}else {
			minuteStr = minute + "";
		}

		String secondStr;
		if(second < 10) {
			secondStr = "0" + second;
		}else {
			secondStr = second + "";
		}

		// The hour part is shown only when nonzero: 3,725,000 ms gives "01:02:05" and 65,000 ms
		// gives "01:05".
		if(hour != 0) {
			return hourStr + ":" + minuteStr + ":" + secondStr;
		}else {
			return minuteStr + ":" + secondStr;
		}
	}

	/**
	 * 获取屏幕宽度
	 *
	 * @param context context
	 * @return width
	 */
	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}
}
