/*
 * Guards click handlers against rapid repeats. Each installed listener keeps its own last-click
 * time and runs the handler only when more than 1000 ms have passed since the previous click. The
 * ClickUtils object exposes the same three helpers as static functions for Java callers.
 */
package unnamed

import android.view.View

fun View.setOnSafeClickListener(onClick: (View) -> Unit) {
    var lastClickTime: Long = 0L
    setOnClickListener {
        if (System.currentTimeMillis() - lastClickTime > 1_000) {
            onClick(this)
        }
        // The time is updated even when a click is suppressed, so clicks arriving 800 ms after
        // each previous one run the handler only the first time.
        lastClickTime = System.currentTimeMillis()
    }
}

fun BaseContactAdapter<*, *>.setOnItemSafeClickListener(onClick: (View, Int) -> Unit) {
    var lastClickTime: Long = 0L
    // Assigning the adapter's listener replaces any earlier one, and each call starts with a fresh
    // last-click time.
    onItemClickListener = BaseContactAdapter.OnItemClickListener { _, view, position ->
        if (System.currentTimeMillis() - lastClickTime > 1_000) {
            onClick(view, position)
        }
        lastClickTime = System.currentTimeMillis()
    }
}

fun BaseContactAdapter<*, *>.setOnItemChildSafeClickListener(onClick: (View, Int) -> Unit) {
    var lastClickTime: Long = 0L
    onItemChildClickListener = BaseContactAdapter.OnItemChildClickListener { _, v, p ->
        if (System.currentTimeMillis() - lastClickTime > 1_000) {
            onClick(v, p)
        }
        lastClickTime = System.currentTimeMillis()
    }
}

/**
 * The safe-click helpers above under the names some screens call them by.
 */
object ClickUtils {
    @JvmStatic
    fun clicks(view: View, onClick: (View) -> Unit) = view.setOnSafeClickListener(onClick)

    @JvmStatic
    fun setOnSafeClickListener(view: View, onClick: (View) -> Unit) = view.setOnSafeClickListener(onClick)

    @JvmStatic
    fun itemClicks(adapter: BaseContactAdapter<*, *>, onClick: (View, Int) -> Unit) =
        adapter.setOnItemSafeClickListener(onClick)

    @JvmStatic
    fun setOnItemSafeClickListener(adapter: BaseContactAdapter<*, *>, onClick: (View, Int) -> Unit) =
        adapter.setOnItemSafeClickListener(onClick)

    @JvmStatic
    fun setOnItemChildSafeClickListener(adapter: BaseContactAdapter<*, *>, onClick: (View, Int) -> Unit) =
        adapter.setOnItemChildSafeClickListener(onClick)
}
