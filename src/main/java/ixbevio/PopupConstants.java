/*
 * Popup mode constants one to four, with an instance mode starting at MODE_ONE. values() hands out
 * a fresh array each call, so callers cannot change MODE_VALUES.
 */
package ixbevio;

public class PopupConstants {

    public static final String TAG = "ja";

    public int mode = PopupMode.MODE_ONE;

    public static final class PopupMode {
        public static final int MODE_ONE = 1;
        public static final int MODE_TWO = 2;
        public static final int MODE_THREE = 3;
        public static final int MODE_FOUR = 4;
        private static final int[] MODE_VALUES = new int[]{MODE_ONE, MODE_TWO, MODE_THREE, MODE_FOUR};

        /**
         * 返回全部模式的副本
         */
        public static int[] values() {
            return MODE_VALUES.clone();
        }

        protected PopupMode() {
        }
    }

}
