/*
 * Draws a trail of IdNameEntity names where every row but the last is blue and followed by a gray
 * icon, and the last row is gray with no icon; each item is cast on bind, so any other type would
 * throw.
 */
package unnamed

import android.support.v4.content.ContextCompat
import com.evledex.asrsdk.bean.IdNameEntity

class DeptNavigationAdapter :
    BaseContactAdapter<Any, AdapterHelper>(ResourceIds.dept_navigation_item) {


    private val blueColor by lazy { ContextCompat.getColor(context, ColorRes2.color_blue_55A3FF) }
    private val grayColor by lazy { ContextCompat.getColor(context, ColorRes2.color_gray_33) }

    override fun convert(helper: AdapterHelper, item: Any) {

        item as IdNameEntity

        val itemCount = getData().size
        // With 3 items, positions 0 and 1 come out blue with the icon, and position 2 comes out
        // gray without it.
        val isLastItem = helper.adapterPosition == itemCount - 1
        val color = if (isLastItem) grayColor else blueColor

        helper.setTextColor(IdRes.text_list_item, color)
            .setText(IdRes.text_list_item, item.name)
            .setTextColor(IdRes.text_list_icon, grayColor)
            .setVisible(IdRes.text_list_icon, !isLastItem)
    }
}
