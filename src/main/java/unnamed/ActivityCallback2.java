package unnamed;

import android.content.Intent;

import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.homepage.IdentityPreviewActivity;
import cn.evledex.cloudscanner.homepage.ScannerIdentityActivity;

import java.util.ArrayList;

/**
 * The identity camera's shots are ready: they open the identity preview (composition and save)
 * with the camera's mode, and the camera closes.
 */
public class ActivityCallback2 implements ListCallback {
    public final ScannerIdentityActivity activity;

    public ActivityCallback2(ScannerIdentityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSortResult(ArrayList<BitmapBean> data) {
        Intent intent = new Intent(activity, IdentityPreviewActivity.class);
        intent.putExtra("resultPhotos", data);
        intent.putExtra("mode", activity.mode);
        activity.startActivity(intent);
        activity.finish();
    }
}
