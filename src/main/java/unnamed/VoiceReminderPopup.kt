package unnamed

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

/**
 * Reminder strip on the home screen with a short text; a tap closes it and tells the listener.
 */
class VoiceReminderPopup(activity: Activity, text: String) :
    PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) {

    /** Told when the reminder is tapped. */
    open class Listener {
        open fun onClick() {}
    }

    var listener: Listener? = null

    init {
        val padding = (12 * activity.resources.displayMetrics.density).toInt()
        contentView = TextView(activity).apply {
            this.text = text
            setTextColor(Color.WHITE)
            setPadding(padding, padding, padding, padding)
            setOnClickListener { dismiss(); listener?.onClick() }
        }
        setBackgroundDrawable(ColorDrawable(0xCC307FFF.toInt()))
        isOutsideTouchable = true
    }
}
