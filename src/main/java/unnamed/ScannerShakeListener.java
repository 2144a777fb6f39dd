/*
 * Turns shake events into state on the scanner activity: a shake sets its shake flag and records
 * the current time in milliseconds, and no shake clears the flag.
 */
package unnamed;

import cn.evledex.cloudscanner.homepage.ScannerReplaceActivity;
import cn.evledex.imagescanner.libcamera.SensorManagerHelper;

public class ScannerShakeListener implements SensorManagerHelper.OnShakeListener {
  public final ScannerReplaceActivity activity;

  public ScannerShakeListener(ScannerReplaceActivity activity) {
    this.activity = activity;
  }
  @Override
  public void onNoShake() {
    activity.mShakeEnabled = false;
  }

  @Override
  public void onShake() {
    activity.mShakeEnabled = true;
    System.out.println("shake");
    activity.mLastBorderTime = System.currentTimeMillis();
  }
}
