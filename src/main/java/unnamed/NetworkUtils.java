/*
 * Both methods ask CommonUtil with the application context from AppContext, so callers need no
 * Context of their own.
 */
package unnamed;

import cn.evledex.cloudscanner.utils.CommonUtil;

/**
 * Whether the application's active network is available.
 */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    public static boolean isNetworkAvailable() {
        return CommonUtil.isNetworkAvailable(AppContext.get());
    }

    public static boolean isConnected() {
        return isNetworkAvailable();
    }
}
