package unnamed;

import android.content.Context;
import android.os.Build;

/**
 * Secondary dex loading for the application. ART (API 21+) loads every classes*.dex of the APK
 * itself, so there is nothing to do there; older runtimes would need the multidex library, which
 * this build does not ship.
 */
public class DexInstaller {

    public static void install(Context context) {
        if (Build.VERSION.SDK_INT >= 21) {
            return;
        }
        android.util.Log.w("DexInstaller", "secondary dex files are not loaded below API 21");
    }
}
