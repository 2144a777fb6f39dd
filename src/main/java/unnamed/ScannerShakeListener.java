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
    ScannerReplaceActivity.passThroughFlag(activity, false);
  }

  @Override
  public void onShake() {
    ScannerReplaceActivity.passThroughFlag(activity, true);
    System.out.println("shake");
    activity.lastBorderTime = System.currentTimeMillis();
  }
}
