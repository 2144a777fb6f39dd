/*
 * Routes permission requests and rationale checks to a support Fragment or an Activity by runtime
 * type. It also keeps a per-request-code first-request flag through SPUtils. isFirst reports true
 * until setFirst has stored false under the same code.
 */
package cn.evledex.cloudscanner.utils;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;

/**
 * Describe:权限请求帮助类，使用SharedPreferences按请求码记录是否为首次请求授权
 */

public class EasyPermissionsHelper {

    public static void requestPermissions(@NonNull Activity host, @Nullable String rationale, int requestCode, @NonNull String... perms) {
        directRequestPermissions(host, requestCode, perms);
    }

    public static void requestPermissions(@NonNull Fragment host, @Nullable String rationale, int requestCode, @NonNull String... perms) {
        directRequestPermissions(host, requestCode, perms);

    }

    private static void directRequestPermissions(@NonNull Object object, int requestCode, @NonNull String... perms) {
        // Fragment is tested before Activity; any other object makes the call a no-op, so no
        // request is ever issued for it.
        if (object instanceof Fragment) {
            ((Fragment) object).requestPermissions(perms, requestCode);
        } else if (object instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) object, perms, requestCode);
        }

    }

    public static boolean shouldShowRationale(@NonNull Object object, @NonNull String... perms) {
        // Returns true as soon as any permission needs a rationale; an empty perms array returns
        // false.
        for (String perm : perms) {
            if (shouldShowRequestPermissionRationale(object, perm)) {
                return true;
            }
        }

        return false;
    }

    private static boolean shouldShowRequestPermissionRationale(@NonNull Object object, @NonNull String perm) {
        if (object instanceof Fragment) {
            return ((Fragment) object).shouldShowRequestPermissionRationale(perm);
        } else if (object instanceof Activity) {
            return ActivityCompat.shouldShowRequestPermissionRationale((Activity) object, perm);
        } else {
            return false;
        }
    }

    public static boolean isFirst(int code) {
        // The key is the prefix plus the code, so code 3 uses "EasyPermissionsHelper3"; true is
        // passed as the default for a missing entry.
        return (Boolean) SPUtils.get("EasyPermissionsHelper" + code, true);
    }

    public static void setFirst(int code) {
        SPUtils.put("EasyPermissionsHelper" + code, false);
    }
}
