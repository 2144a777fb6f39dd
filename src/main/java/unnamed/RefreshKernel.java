package unnamed;

import android.animation.ValueAnimator;

import com.scwang.smart.refresh.layout.constant.RefreshState;

/**
 * 刷新内核
 */
public interface RefreshKernel {

    /**
     * 获取刷新内容组件
     */
    RefreshFinisher getRefreshContent();

    /**
     * 移动 Spinner 的坐标
     *
     * @param spinner Spinner的Y坐标
     * @param smooth  是否带平滑效果
     * @return 可链式调用的RefreshKernel
     */
    RefreshKernel moveSpinner(int spinner, boolean smooth);

    /**
     * 生成一个移动 Spinner 的动画
     *
     * @param endValue 最终的坐标
     * @return 动画
     */
    ValueAnimator animateSpinner(int endValue);

    /**
     * 重置状态
     *
     * @return 可链式调用的RefreshKernel
     */
    RefreshKernel resetStatus();

    /**
     * 进入指定的刷新状态
     *
     * @param state 刷新状态
     * @return 可链式调用的
     */
    RefreshKernel setState(RefreshState state);

    /**
     * 设置 Header 组件
     *
     * @param component Header组件
     * @return 可链式调用的
     */
    RefreshKernel setHeaderComponent(RefreshHeader component, int mScreenHeightPixels);

    /**
     * 设置 Footer 组件
     *
     * @param component Footer组件
     * @return 可链式调用的
     */
    RefreshKernel setFooterComponent(RefreshHeader component, boolean isFooterNoMoreData);


}
