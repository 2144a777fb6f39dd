/*
 * Abstract adapter chosen by API level: create returns the legacy variant below SDK 9, the
 * Gingerbread variant for 9 to 13 and the Ics variant from 14 up. Callers then use the abstract
 * size, state, margin and visibility methods without checking the version.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

public abstract class PlatformAdapter {
    public static PlatformAdapter create(Context context) {
        if (Build.VERSION.SDK_INT < 9) {
            return new LegacyPlatformAdapter(context);
        } else if (Build.VERSION.SDK_INT < 14) {
            return new GingerbreadPlatformAdapter(context);
        } else {
            return new IcsPlatformAdapter(context);
        }
    }

    public abstract int getHeight();

    public abstract int getWidth();

    public abstract boolean isEnabled();

    public abstract boolean isShowing();

    public abstract void setMargins(int first, int second, int third, int fourth, int fifth, int sixth, int seventh, int eighth, int ninth, int tenth);

    public abstract void setVisible(boolean visible);
}
