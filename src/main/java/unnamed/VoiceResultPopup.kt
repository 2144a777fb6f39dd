/*
 * A popup 250 dp wide and full height that lists UserInfo rows and passes a tapped row's flags to
 * a registered listener as a department id. Callers set the listener and supply rows through
 * setData, and the adapter is given an inflated empty layout for when it has no rows.
 */
package unnamed

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow

class VoiceResultPopup(context: Context) : PopupWindow(context) {

    private var listener: OnItemClickListener? = null
    private val adapter = NavigationPopupAdapter()
    private val recyclerView: RecyclerView

    init {
        width = DensityUtils.dp2px(250f)
        height = LinearLayout.LayoutParams.MATCH_PARENT
        isFocusable = true
        // Being focusable and outside-touchable lets a touch outside the popup dismiss it.
        isOutsideTouchable = true
        setBackgroundDrawable(BitmapDrawable())
        animationStyle = StyleIds.PopWindowAnim_Right

        contentView = View.inflate(context, ResourceIds.layout_ast_voice_result_popupwindow, null)
        recyclerView = contentView.findViewById(IdRes.rv_navigation)
        recyclerView.adapter = adapter
        val emptyView = View.inflate(context, ResourceIds.layout_loadsir_empty, null)
        adapter.setEmptyView(emptyView)

        // Position 0 is ignored; tapping position 2, for example, passes the flags of the third
        // UserInfo. If no listener has been set, the tap does nothing.
        ClickUtils.setOnItemSafeClickListener(adapter) { _, position ->
            if (position != 0) {
                listener?.onItemClick((adapter.getData()[position] as UserInfo).flags)
            }
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    fun setData(navigationBeans: List<UserInfo>) {
        adapter.setData(navigationBeans)
    }

    interface OnItemClickListener {
        fun onItemClick(depId: Int)
    }
}
