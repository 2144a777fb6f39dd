package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import cn.evledex.cloudscanner.utils.EasyPermissionsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions: checks, requests, and the split of a request result into granted and
 * denied lists for the screens that implement {@link PermissionCallback}.
 */
public final class PermissionChecker2 {
    private PermissionChecker2() {
    }

    /**
     * Receives a request's result. The screens implement one of the two spellings; the plural one
     * hands on to the singular one.
     */
    public interface PermissionCallback {
        default void onPermissionsGranted(int requestCode, List<String> perms) {
            onPermissionGranted(requestCode, perms);
        }

        default void onPermissionsDenied(int requestCode, List<String> perms) {
            onPermissionDenied(requestCode, perms);
        }

        default void onPermissionGranted(int requestCode, List<String> perms) {
        }

        default void onPermissionDenied(int requestCode, List<String> perms) {
        }
    }

    public interface PermissionCallbacks extends PermissionCallback {
    }

    /** True when every given permission is granted. */
    public static boolean hasPermissions(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasPermission(Context context, String... perms) {
        return hasPermissions(context, perms);
    }

    /** Asks the system for the permissions; the result comes back to the activity's callback. */
    public static void requestPermissions(Activity host, String rationale, int requestCode, String... perms) {
        EasyPermissionsHelper.requestPermissions(host, rationale, requestCode, perms);
    }

    /**
     * Splits a request result into granted and denied permissions and tells each receiver that is a
     * {@link PermissionCallback}: granted first, then denied, each only when not empty.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        for (Object receiver : receivers) {
            if (!(receiver instanceof PermissionCallback)) {
                continue;
            }
            PermissionCallback callback = (PermissionCallback) receiver;
            if (!granted.isEmpty()) {
                callback.onPermissionsGranted(requestCode, granted);
            }
            if (!denied.isEmpty()) {
                callback.onPermissionsDenied(requestCode, denied);
            }
        }
    }

    public static void handleResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        onRequestPermissionsResult(requestCode, permissions, grantResults, receivers);
    }

    public static void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        onRequestPermissionsResult(requestCode, permissions, grantResults, receivers);
    }

    /**
     * True when some of the denied permissions were denied for good ("don't ask again"): the
     * system would show no rationale for them any more.
     */
    public static boolean somePermissionPermanentlyDenied(Activity activity, List<String> perms) {
        for (String perm : perms) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                return true;
            }
        }
        return false;
    }

    public static boolean somePermissionsPermanentlyDenied(Activity activity, List<String> perms) {
        return somePermissionPermanentlyDenied(activity, perms);
    }

    public static boolean hasPermanentlyDenied(Activity activity, List<String> perms) {
        return somePermissionPermanentlyDenied(activity, perms);
    }

    public static boolean isAlwaysDenied(Activity activity, List<String> perms) {
        return somePermissionPermanentlyDenied(activity, perms);
    }

    public static boolean isAlwaysDenied(Activity activity, String... perms) {
        return somePermissionPermanentlyDenied(activity, Arrays.asList(perms));
    }

    public static boolean isAlwaysDeniedInFragment(Fragment fragment, List<String> perms) {
        for (String perm : perms) {
            if (!fragment.shouldShowRequestPermissionRationale(perm)) {
                return true;
            }
        }
        return false;
    }
}
