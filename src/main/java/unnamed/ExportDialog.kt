/*
 * An e-mail export dialog built entirely in code: a search box, a status line, a list of
 * candidates, the chosen recipients and a send button. The caller drives it. Typing non-empty text
 * calls onSearchEmail, and the caller then answers through showSearching, showSearchResult or
 * showSearchError. showContacts supplies the recent list, which is shown whenever the box is
 * empty. Tapping a candidate adds it to the recipients, keyed by e-mail. Send passes a copy of the
 * recipients to onSendEmail, and showShareSuccess dismisses the dialog while showShareError only
 * updates the status.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import cn.evledex.cloudscanner.entities.addressbook.ContactUserEntity
import cn.evledex.cloudscanner.entities.ast.ShareWithEmail

/**
 * Email export: recent contacts, contact search, chosen recipients and the send button. Typing asks
 * [onSearchEmail] for matches; sending hands the recipients to [onSendEmail].
 */
class ExportDialog(
    context: Context,
    private val onSearchEmail: OnTextListener,
    private val onSendEmail: OnListListener
) : Dialog(context) {
    fun interface OnTextListener {
        fun onText(text: String)
    }

    fun interface OnListListener {
        fun onList(list: List<ShareWithEmail.SharewithDto>)
    }

    /**
     * Holds whatever objects the caller passed, without nulls; toDto converts each one when it is
     * bound.
     */
    private val candidates = ArrayList<Any>()
    /**
     * Keyed by e-mail in tap order, so tapping the same address twice keeps one entry, holding the
     * later dto.
     */
    private val chosen = LinkedHashMap<String, ShareWithEmail.SharewithDto>()
    /**
     * Restored to the list whenever the trimmed search text is empty.
     */
    private var recent: List<*> = emptyList<Any>()
    private val statusText = TextView(context)
    private val chosenText = TextView(context)
    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = candidates.size
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(24, 24, 24, 24) }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // A ContactUserEntity becomes a fresh dto on each bind, so the recipient stored is a
            // copy of its name, e-mail and smapUid.
            val dto = toDto(candidates[position])
            (holder.itemView as TextView).text = "${dto.userName ?: ""}  ${dto.email ?: ""}"
            holder.itemView.setOnClickListener {
                // Entries with a null or empty e-mail cannot be chosen, though the recipients line
                // is still redrawn.
                if (!dto.email.isNullOrEmpty()) chosen[dto.email] = dto
                showChosen()
            }
        }
    }

    init {
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL; setPadding(32, 32, 32, 32); setBackgroundColor(Color.WHITE) }
        root.addView(TextView(context).apply { text = "邮件导出"; textSize = 17f; gravity = Gravity.CENTER })
        val search = EditText(context).apply { hint = "搜索联系人或输入邮箱" }
        search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Trimmed first: a box holding only spaces shows the recent list and does not call
                // onSearchEmail.
                val key = s.toString().trim()
                if (key.isEmpty()) showList(recent) else onSearchEmail.onText(key)
            }
        })
        root.addView(search)
        root.addView(statusText)
        root.addView(RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@ExportDialog.adapter
        }, LinearLayout.LayoutParams(-1, 600, 1f))
        root.addView(chosenText)
        root.addView(TextView(context).apply {
            text = "发送"; gravity = Gravity.CENTER; setTextColor(Color.WHITE); setBackgroundColor(Color.parseColor("#467BFF")); setPadding(0, 24, 0, 24)
            setOnClickListener {
                // With no recipient, a toast is shown and nothing is sent. Otherwise the values
                // are copied into a new ArrayList, so later taps do not change the list handed
                // over.
                if (chosen.isEmpty()) ToastUtil2.show("请选择收件人") else {
                    statusText.text = "发送中..."
                    onSendEmail.onList(ArrayList(chosen.values))
                }
            }
        })
        setContentView(root)
        // Set after setContentView so the dialog spans the screen width.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Objects of any other type become an empty dto, shown as a blank row that cannot be chosen.
     */
    private fun toDto(item: Any?): ShareWithEmail.SharewithDto {
        if (item is ShareWithEmail.SharewithDto) return item
        val dto = ShareWithEmail.SharewithDto()
        if (item is ContactUserEntity) {
            dto.userName = item.userName
            dto.email = item.email
            dto.smapUid = item.smapUid
        }
        return dto
    }

    private fun showList(list: List<*>?) {
        candidates.clear()
        // A null list empties the candidates; null items are dropped.
        list?.filterNotNull()?.let { candidates.addAll(it) }
        adapter.notifyDataSetChanged()
    }

    private fun showChosen() {
        // Lists the chosen e-mail addresses in tap order, joined by a full-width semicolon.
        chosenText.text = "收件人：" + chosen.keys.joinToString("；")
    }

    fun showSearching() {
        statusText.text = "搜索中..."
    }

    fun showSearchResult(list: List<*>?, key: String?) {
        // A null or empty result shows the not-found text with the key; any match clears the
        // status.
        statusText.text = if (list.isNullOrEmpty()) "未找到“${key ?: ""}”" else ""
        showList(list)
    }

    fun showSearchError(msg: String?) {
        statusText.text = msg ?: "搜索失败"
    }

    /** Recent contacts, shown while the search box is empty. */
    fun showContacts(list: List<*>?) {
        // null is stored as an empty list, so clearing the search box then shows no candidates.
        recent = list ?: emptyList<Any>()
        showList(recent)
    }

    fun showShareSuccess(list: List<*>?) {
        statusText.text = "发送成功"
        ToastUtil2.show("发送成功")
        dismiss()
    }

    fun showShareError(msg: String?) {
        statusText.text = msg ?: "发送失败"
    }

    /**
     * Empties candidates and recipients; the recent list is kept.
     */
    fun release() {
        candidates.clear()
        chosen.clear()
    }
}
