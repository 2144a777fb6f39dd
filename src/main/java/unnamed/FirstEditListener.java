/*
 * Reacts to the first-edit guide on a preview fragment. When the guide is added, it stores the
 * flag as false, clears the edit button's background and clicks that button. When the guide is
 * removed, it restores the button's circular border drawable.
 */
package unnamed;

import cn.evledex.cloudscanner.utils.CommonUtil;
import cn.evledex.cloudscanner.utils.SPUtils;

public class FirstEditListener implements RequestListener {

    public final app.base.SinglePreviewFragment binding;

    public FirstEditListener(app.base.SinglePreviewFragment binding) {
        this.binding = binding;
    }

    @Override
    public void onRequestAdded(GuideSetup request) {
        // The key ends with the login user id, so the flag is stored separately for each user.
        SPUtils.put("isFirst_Edit_" + CommonUtil.getLoginUserId(), false);
        binding.editLayout.setBackground(null);
        binding.editLayout.callOnClick();
    }

    @Override
    public void onRequestRemoved(GuideSetup request) {
        binding.editLayout.setBackground(binding.getResources().getDrawable(
                DrawableResourceIds.cls_circle_border_0085ff));
    }
}
