/*
 * Shows a first-use guide over the record button once that button has been laid out with a
 * non-zero height. On each global layout pass it builds a GuideWindow, copies the button's screen
 * bounds into a highlight rectangle, adds that rectangle and the guide view to the window's
 * container, shows the window and marks "guide_7" as shown. The listener removes itself only after
 * the guide has been shown, so earlier layout passes simply try again.
 */
package ixbevio;

import android.graphics.RectF;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import unnamed.AppContext;
import unnamed.DensityUtils;
import unnamed.GuideFlags;
import unnamed.GuideWindow;

/**
 * 在录音按钮位置显示新手引导
 */
public final class GuideOverlayListener implements ViewTreeObserver.OnGlobalLayoutListener {
   public final TranscriptionFragment fragment;

   public GuideOverlayListener(TranscriptionFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onGlobalLayout() {
      try {
         // Runs on every layout pass until the guide is shown. If construction throws, the field
         // keeps whatever value it held before.
         fragment.guideWindow = new GuideWindow(TranscriptionFragment.getGuideContext(fragment));
      } catch (Exception e) {
         e.printStackTrace();
      }

      // A zero height means the button has not been measured yet. A null window means construction
      // failed. In either case the listener stays registered for the next pass.
      if (fragment.recordButton.getHeight() > 0 && fragment.guideWindow != null) {
         int[] location = new int[2];
         fragment.recordButton.getLocationOnScreen(location);
         // Left, right, top and bottom all come from the on-screen position.
         float left = location[0];
         float top = location[1];
         float right = location[0] + fragment.recordButton.getWidth();
         float bottom = location[1] + fragment.recordButton.getHeight();
         GuideWindow guideWindow = fragment.guideWindow;
         RectF rect = new RectF(left, top, right, bottom);
         // highlightRect refers to the same RectF object, so the shifts and padding below change
         // it too.
         guideWindow.highlightRect = rect;
         // Screen coordinates include the status bar, so both vertical edges move up by its
         // height. The rectangle is then padded by 10 px on each side. Example: a 80x80 button at
         // screen (100, 500) with a 60 px status bar gives left 90, top 430, right 190, bottom
         // 530.
         rect.top -= (float)DensityUtils.getStatusBarHeight(AppContext.get());
         float shiftedBottom = rect.bottom -= (float)DensityUtils.getStatusBarHeight(AppContext.get());
         rect.left -= 10.0F;
         rect.top -= 10.0F;
         rect.right += 10.0F;
         rect.bottom = shiftedBottom + 10.0F;
         guideWindow.container.highlightRects.add(rect);
         RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
         guideWindow.container.addView(guideWindow.guideView, params);
         fragment.guideWindow.showAsDropDown(fragment.getActivity().getWindow().getDecorView());
         GuideFlags.markShown("guide_7");
         // Removed only here, after a successful show, so the guide appears once per registration.
         fragment.recordButton.getViewTreeObserver().removeOnGlobalLayoutListener(this);
      }
   }
}
