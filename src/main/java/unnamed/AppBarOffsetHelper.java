/*
 * Listens to every direct AppBarLayout child of a CoordinatorLayout and tells a ToggleListener
 * whether the app bar is fully expanded or fully collapsed. Any other view is left alone; a
 * CoordinatorLayout first has the kernel's refresh content disabled.
 */
package unnamed;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.view.ViewGroup;

/**
 * CoordinatorLayout辅助类：监听其中AppBarLayout的偏移变化
 */
public class AppBarOffsetHelper {

    public static void attachOffsetListeners(final View view, RefreshKernel kernel, final ToggleListener listener) {
        try {
            if (!(view instanceof CoordinatorLayout)) {
                return;
            }
            // This runs before any AppBarLayout is looked for, so a CoordinatorLayout without one
            // is still disabled.
            kernel.getRefreshContent().setEnabled(false);

            final ViewGroup viewGroup = (ViewGroup) view;
            for (int i = viewGroup.getChildCount() - 1; i >= 0; i -= 1) {
                final View child = viewGroup.getChildAt(i);
                if (child instanceof AppBarLayout) {
                    AppBarLayout abl = (AppBarLayout) child;
                    abl.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                        @Override
                        public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
                            // The first flag is true at offset 0 or more. The second is true when
                            // range plus offset is at most 0, e.g. range 200 and offset -200. Each
                            // call adds another listener.
                            listener.onToggle(verticalOffset >= 0, layout.getTotalScrollRange() + verticalOffset <= 0);
                        }
                    });
                }
            }
        } catch (Throwable throwable) {
            // Any failure, including one in the kernel call, is only printed.
            throwable.printStackTrace();
        }
    }
}
