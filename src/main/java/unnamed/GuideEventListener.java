package unnamed;

import cn.evledex.cloudscanner.homepage.CloudScannerMainActivity;
import cn.evledex.cloudscanner.utils.CommonUtil;
import cn.evledex.cloudscanner.utils.SPUtils;

/**
 * Last step of the home guide: once closed, the guide is not shown again to this user.
 */
public class GuideEventListener implements RequestListener {
    public final CloudScannerMainActivity activity;

    public GuideEventListener(CloudScannerMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestAdded(GuideSetup request) {
    }

    @Override
    public void onRequestRemoved(GuideSetup request) {
        SPUtils.put("isFirst_" + CommonUtil.getLoginUserId(), false);
    }
}
