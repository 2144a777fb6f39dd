package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.Arrays;

/**
 * Asks a host (an activity or fragment) for runtime permissions. When every permission is held
 * already, the host is told at once, as a granted result with the request code.
 *
 * @param <T> the host type
 */
public abstract class PermissionRequester<T> {
    private final T host;

    public PermissionRequester(T host) {
        this.host = host;
    }

    public T getHost() {
        return host;
    }

    public abstract void requestPermissions(int requestCode, String... permissions);

    public abstract Context getContext();

    public abstract boolean shouldShowRationale(String perm);

    public abstract FragmentManager getFragmentManager();

    /** Requests the permissions the host lacks, or reports them all granted. */
    public static void request(Activity host, int requestCode, String... permissions) {
        if (PermissionChecker2.hasPermissions(host, permissions)) {
            int[] results = new int[permissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            PermissionChecker2.onRequestPermissionsResult(requestCode, permissions, results, host);
            return;
        }
        if (host instanceof FragmentActivity) {
            new FragmentPermissionRequester((FragmentActivity) host).requestPermissions(requestCode, permissions);
        } else {
            ActivityCompat.requestPermissions(host, permissions, requestCode);
        }
    }
}
