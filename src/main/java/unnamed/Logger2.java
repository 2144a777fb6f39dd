/*
 * A logging interface with two implementations. SystemLogger prints a line prefixed with the level
 * to standard output. AndroidLogger writes to android.util.Log under a fixed tag, after mapping
 * java.util.logging levels to Android priorities. isAndroidAvailable reports whether the Android
 * Log class could be loaded, so callers can choose which implementation to use.
 */
package unnamed;

import android.util.Log;

import java.util.logging.Level;

/**
 * Provide platform independent logging interface.
 */
public interface Logger2 {
    void log(Level level, String msg);

    void log(Level level, String msg, Throwable ex);


    class SystemLogger implements Logger2 {
        @Override
        public void log(Level level, String msg) {
            System.out.println("[" + level + "] " + msg);
        }

        @Override
        public void log(Level level, String msg, Throwable ex) {
            System.out.println("[" + level + "] " + msg);
            // The stack trace goes to the same stream, directly after the message line.
            ex.printStackTrace(System.out);
        }
    }

    class AndroidLogger implements Logger2 {

        /**
         * Set once, when the class initializes, by trying to load android.util.Log by name.
         */
        public static final boolean hasAndroidLog;

        static {
            boolean found;
            try {
                Class.forName("android.util.Log");
                found = true;
            } catch (ClassNotFoundException e) {
                found = false;
            }
            hasAndroidLog = found;
        }

        public final String tag;

        public AndroidLogger(String tag) {
            this.tag = tag;
        }

        public static boolean isAndroidAvailable() {
            return hasAndroidLog;
        }

        @Override
        public void log(Level level, String msg) {
            // Level.OFF means the message is dropped, so nothing is written.
            if (level == Level.OFF) {
                return;
            }

            Log.println(toAndroidLevel(level), tag, msg);
        }

        @Override
        public void log(Level level, String msg, Throwable ex) {
            if (level == Level.OFF) {
                return;
            }
            Log.println(toAndroidLevel(level), tag, msg + "\n" + Log.getStackTraceString(ex));
        }

        /**
         * Maps by intValue thresholds: below 500 is VERBOSE, 500 to 799 is DEBUG, 800 to 899 is
         * INFO, 900 to 999 is WARN, and 1000 or more is ERROR. For example, FINE (500) maps to
         * DEBUG and WARNING (900) maps to WARN.
         */
        public int toAndroidLevel(Level level) {
            int levelI = level.intValue();
            if (levelI < 800) { // Level.INFO intValue()
                if (levelI < 500) { // Level.FINE intValue()
                    return Log.VERBOSE;
                }

                return Log.DEBUG;
            } else if (levelI < 900) { // Level.WARNING intValue()
                return Log.INFO;
            } else if (levelI < 1000) { // Level.SEVERE intValue()
                return Log.WARN;
            } else {
                return Log.ERROR;
            }
        }
    }

}
