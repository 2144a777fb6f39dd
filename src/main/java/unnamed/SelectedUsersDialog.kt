package unnamed

import android.app.Dialog
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import cn.evledex.cloudscanner.entities.addressbook.ContactUserEntity

/**
 * The members chosen in the contact picker ("已选（n）"), each with a remove button. A removed
 * member leaves this list and is reported by id through onRemoved.
 */
class SelectedUsersDialog(
    context: Context,
    users: List<ContactUserEntity>,
    listener: ContactSelectListener?,
    private val onRemoved: (String) -> Unit
) : Dialog(context) {

    val adapter = SelectedUserAdapter()
    val countText: TextView

    init {
        setContentView(ResourceIds.layout_ast_contact_show_user_dialog)
        countText = findViewById(R.id.tv_count)
        findViewById<View>(R.id.iv_close).setOnClickListener { dismiss() }
        val list = findViewById<RecyclerView>(R.id.recycler_view)
        list.layoutManager = LinearLayoutManager(context)
        adapter.setData(users)
        adapter.setOnItemChildClickListener { _, _, position -> removeAt(position) }
        list.adapter = adapter
        countText.text = "已选（${adapter.data.size}）"
    }

    private fun removeAt(position: Int) {
        // The list may be the picker's read-only copy, so a new list replaces it.
        val rest = adapter.data.toMutableList()
        val user = rest.removeAt(position)
        adapter.setData(rest)
        countText.text = "已选（${adapter.data.size}）"
        onRemoved(user.id)
    }

    class SelectedUserAdapter :
        BaseContactAdapter<ContactUserEntity, AdapterHelper>(ResourceIds.item_ast_dispatch_show_user) {
        override fun convert(helper: AdapterHelper, item: ContactUserEntity) {
            helper.setText(R.id.tv_name, item.userName)
                .addOnClickListener(R.id.ivDelete)
        }
    }
}
