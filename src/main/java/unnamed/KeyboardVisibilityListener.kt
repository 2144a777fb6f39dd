/*
 * Checks the window's visible height on each layout pass and calls onKeyboardHidden when the
 * height grows by more than 200 pixels. The baseline height lives in a shared IntRef, so it
 * carries over between calls.
 */
package unnamed

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import kotlin.jvm.internal.Ref

internal class KeyboardVisibilityListener(
    val rootView: View,
    val previousHeight: Ref.IntRef,
    val keyboardCallback: KeyboardCallback?
) :
    ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val rect = Rect()
        rootView.getWindowVisibleDisplayFrame(rect)
        val currentHeight = rect.height()

        when {
            // Zero means no baseline yet, so the first pass only records the height.
            previousHeight.element == 0 -> {
                previousHeight.element = currentHeight
            }
            previousHeight.element == currentHeight -> {

            }
            // For example, going from 1800 to 1000 is a drop of 800 and only records 1000; a later
            // rise back to 1800 fires the hidden callback. Changes of 200 or less match no branch
            // and leave the baseline as it was.
            previousHeight.element - currentHeight > 200 -> {
                previousHeight.element = currentHeight
            }
            currentHeight - previousHeight.element > 200 -> {
                keyboardCallback?.onKeyboardHidden()
                previousHeight.element = currentHeight
            }
        }
    }
}
