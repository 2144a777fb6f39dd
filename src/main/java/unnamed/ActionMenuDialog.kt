/*
 * Builds a bottom-anchored, full-width dialog listing the given items with one clickable button
 * per row and a divider between rows. A button click looks up the row's item and routes it to one
 * of two callbacks, and the close button dismisses without calling either.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.ViewGroup
import com.evledex.asrsdk.bean.ast.IconItem

/**
 * Bottom menu of actions (dialog_rect_select, rows item_bottom_select). A picked item goes to
 * [menuItemClickListener] (the dialog closes when it returns true) or else to [onItemClick].
 */
class ActionMenuDialog(context: Context, items: List<IconItem>) : Dialog(context) {
    fun interface OnMenuItemClickListener {
        fun onMenuItemClick(item: IconItem): Boolean
    }

    @JvmField
    var menuItemClickListener: OnMenuItemClickListener? = null

    /** Returning false keeps the dialog open. */
    var onItemClick: ((IconItem) -> Any?)? = null

    init {
        setContentView(R.layout.dialog_rect_select)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Copies the items into a new ArrayList, so the adapter's list is separate from the
        // caller's.
        val adapter = object : BaseContactAdapter<IconItem, AdapterHelper>(R.layout.item_bottom_select, ArrayList(items)) {
            override fun convert(helper: AdapterHelper, item: IconItem) {
                helper.setText(R.id.tv_name, item.title).addOnClickListener(R.id.bt_item)
                // Hides the divider only on the last row; with 5 items, position 4 has none, and
                // INVISIBLE keeps its space.
                helper.setVisible(R.id.line, helper.adapterPosition != itemCount - 1)
            }
        }
        adapter.onItemChildClickListener = BaseContactAdapter.OnItemChildClickListener { _, _, position ->
            val item = adapter.getItem(position) ?: return@OnItemChildClickListener
            val listener = menuItemClickListener
            // When menuItemClickListener is set, onItemClick is not called for that click.
            if (listener != null) {
                if (listener.onMenuItemClick(item)) dismiss()
            } else if (onItemClick?.invoke(item) != false) {
                dismiss()
            }
        }
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)!!
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        findViewById<android.view.View>(R.id.bt_close)!!.setOnClickListener { dismiss() }
    }
}
