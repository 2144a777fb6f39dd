/*
 * Adapts a support FragmentActivity to PermissionRequester. Permission requests, rationale checks,
 * the context and the fragment manager all come from getHost, and the permission calls go through
 * ActivityCompat.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class FragmentPermissionRequester extends PermissionRequester<FragmentActivity> {

    public FragmentPermissionRequester(FragmentActivity host) {
        super(host);
    }

    @Override
    public void requestPermissions(int requestCode, String... permissions) {
        // The result is delivered to the host activity's permission-result callback, tagged with
        // this requestCode.
        ActivityCompat.requestPermissions(getHost(), permissions, requestCode);
    }

    @Override
    public Context getContext() {
        return getHost();
    }

    @Override
    public boolean shouldShowRationale(String perm) {
        return ActivityCompat.shouldShowRequestPermissionRationale(getHost(), perm);
    }

    @Override
    public FragmentManager getFragmentManager() {
        return getHost().getSupportFragmentManager();
    }
}
