/*
 * A full-width popup with a white panel holding a grey tip text and a blue action text; tapping
 * the action dismisses the popup and then calls onOpen. Showing it through the one-anchor
 * showAsDropDown first halves the whole activity window's alpha, and nothing here restores it.
 */
package unnamed

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

/**
 * First-use guide of the home screen pointing at hot words; "去设置" calls onOpen. The screen
 * behind is dimmed while it shows (the caller restores it on dismissal).
 */
class HotwordGuidePopup(val activity: Activity, private val onOpen: () -> Unit) :
    PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {

    init {
        // 16 dp in pixels, e.g. 48 px at density 3.
        val padding = (16 * activity.resources.displayMetrics.density).toInt()
        val layout = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            setPadding(padding, padding, padding, padding)
        }
        layout.addView(TextView(activity).apply {
            text = "添加热词，会议中的专有名词识别更准确"
            setTextColor(Color.DKGRAY)
        })
        layout.addView(TextView(activity).apply {
            text = "去设置"
            gravity = Gravity.END
            setTextColor(Color.BLUE)
            setOnClickListener { dismiss(); onOpen() }
        })
        contentView = layout
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // With focus, outside touch and a background drawable set, a touch outside the panel
        // dismisses the popup.
        isOutsideTouchable = true
        isFocusable = true
    }

    override fun showAsDropDown(anchor: View?) {
        val attributes = activity.window.attributes
        attributes.alpha = 0.5f
        activity.window.attributes = attributes
        super.showAsDropDown(anchor)
    }
}
