package com.chinamobile.qt.partybuidmeeting.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's open activities, so that all of them can be closed at once.
 */
public class ActivityCollector {
    public static final List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public static void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
