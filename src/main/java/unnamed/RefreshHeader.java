/*
 * Contract for a pull-to-refresh header view. It has callbacks for setup with the kernel and
 * heights, for pulling and moving with a percent and offset, for release, for animation start and
 * for finish. It also exposes its view, its spinner style, its horizontal-drag support, and a way
 * to set theme colors.
 */
package unnamed;

import android.view.View;

public interface RefreshHeader extends RefreshComponent {

    boolean isSupportHorizontalDrag();

    void onInitialized(RefreshKernel kernel, int headerHeight, int extendHeight);

    void onPulling(float percent, int offset, int headerHeight);

    void onRefreshReleased(RefreshFinisher layout, int headerHeight, int extendHeight);

    void onStartAnimator(RefreshFinisher layout, int headerHeight, int extendHeight);

    int onFinish(RefreshFinisher layout, boolean success);

    void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int extendHeight);

    FeatureLevel getSpinnerStyle();

    /**
     * 设置主题颜色
     */
    void setPrimaryColors(int... primaryColor);

    View getView();

}
