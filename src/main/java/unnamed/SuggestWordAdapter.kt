/*
 * Binds a list of editable word rows: each row shows its word in a filtered EditText with a
 * 1-based number, a clear button and a hint chosen by the item's state. Edits go through one
 * TextWatcher per EditText, kept in the view's tag. The watcher trims over-long text, writes the
 * text back into the item and tells onInput whether there is input. onNextClick fires on the
 * keyboard's action key, and focusRequested is shared by all rows so only one delayed auto-focus
 * runs.
 */
package unnamed

import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView

class SuggestWordAdapter(
    private val onNextClick : ResultFunction<View, Unit>,
    private val onInput : ResultFunction<Boolean, Unit>
) : BaseContactAdapter<SuggestWordItem, AdapterHelper>(ResourceIds.item_ast_suggest, null) {
    var isLocked = false
    /**
     * Set to the row's adapter position on every focus change, whether focus is gained or lost.
     */
    var focusedPosition = 0
    val wordStates = HashMap<String, Boolean>()
    /**
     * Set by the first delayed focus request; once it is true, later binds skip requesting focus.
     */
    var focusRequested = false

    override fun convert(
        helper: AdapterHelper,
        item: SuggestWordItem
    ) {

        helper.setText(
            IdRes.et_content,
            (item as SuggestWordItem).word
        )
        helper.setText(
            IdRes.tv_num,
            (helper.adapterPosition + 1).toString()
        )
        helper.addOnClickListener(
            *intArrayOf(
                IdRes.iv_clear
            )
        )
        val clearView = helper.getView<View>(
            IdRes.iv_clear
        )
        val alreadyAdded = helper.getView<TextView>(
            IdRes.tv_already_added
        )
        val editText = helper.getView<EditText>(
            IdRes.et_content
        )
        // The filters are reassigned on each bind rather than appended, so rebinding does not
        // stack them.
        editText.filters = arrayOf<InputFilter>(InputFilters.createEmojiFilter(), InputFilters.createSpaceFilter(),
            ChineseLengthFilter()

           )
        // A recycled view already carries a watcher in its tag. Removing it here and re-adding it
        // below keeps exactly one watcher attached. A new SuggestTextWatcher is made only the
        // first time the view is bound.
        val watcher =
            if (editText.tag != null && editText.tag is TextWatcher){
                editText.removeTextChangedListener(editText.tag as TextWatcher)
                editText.tag as TextWatcher
            }else{
                    SuggestTextWatcher(
                        editText,
                        this,
                        helper,
                        clearView
                    )
                }
        //最新一条城删除按钮禁用
        if (getData().size == 1) {
            setViewInteractive(clearView, false)
            if (TextUtils.isEmpty(item.word)) {
                // The 100 ms delay comes before asking for focus, and the check skips the request
                // if the field already has focus.
                editText.postDelayed({
                    if (!editText.hasFocus() && !focusRequested) {
                        editText.requestFocus()
                        focusRequested = true
                    }
                }, 100)
            }
        } else {
            // With several rows, a row can be cleared only when it has text.
            val isEmpty = TextUtils.isEmpty(item.word)
            if (!isEmpty) {
                setViewInteractive(clearView, true)
            } else {
                setViewInteractive(clearView, false)
                editText.postDelayed({
                    if (!editText.hasFocus() && !focusRequested) {
                        editText.requestFocus()
                        focusRequested = true
                    }
                }, 100)

            }
        }

        editText.setOnFocusChangeListener { _, hasFocus ->
            item.isFocused = hasFocus
            focusedPosition = helper.adapterPosition
        }

        //软键盘完成事件
        editText.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_NULL
                && event.action == KeyEvent.ACTION_UP
            ) {
                onNextClick.invoke(v)
            }
            // Returning true consumes every editor action, not only the one that triggers
            // onNextClick.
            true
        }
        editText.addTextChangedListener(
            watcher
        )
        editText.tag  = watcher
        // Only the last row passes false, so state 1's empty-word message shows on earlier rows
        // but not on the row still being typed.
        if (helper.adapterPosition == getData().size - 1) {
            updateHintText(item, alreadyAdded, false)
        } else {
            updateHintText(item, alreadyAdded, true)
        }
    }

    /**
     * Holds the row's helper so the data index is read from the adapter position at the time the
     * text changes.
     */
    private class SuggestTextWatcher(
        private val text: EditText,
        private val adapter : SuggestWordAdapter,
        private val helper : AdapterHelper,
        private val clearView : View) :
        TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }


        override fun afterTextChanged(s: Editable?) {
            val oldText = s?.toString().toString()
            // A positive index marks where the text becomes too long, and the text is cut there;
            // for example, index 10 keeps the first 10 characters. Zero or below leaves the text
            // unchanged.
            val index = TextLengthUtils.findTooLongIndex(oldText)
            var newText = oldText
            if (index > 0) {
                newText = oldText.substring(0, index)
                // 必须移除监听避免setText再次出现死循环
                text.removeTextChangedListener(this)
                text.setText(newText)
                // 设置光标到最后
                text.setSelection(newText.length)
                text.addTextChangedListener(this)
                ToastUtil2.showToast("词语太长了，请简化或拆分词语")
            }

            // Subtracting headerLayoutCount turns the adapter position into the data index.
            val item =
                adapter.getData()[helper.adapterPosition - adapter.headerLayoutCount] as SuggestWordItem
            item.word = newText



            // onInput(false) fires only when the first data row is emptied; emptying any other row
            // reports nothing.
            if (newText.isNotEmpty()) {
                adapter.onInput.invoke(true)
            } else if (helper.adapterPosition - adapter.headerLayoutCount == 0) {
                adapter.onInput.invoke(false)
            }

            // 判断多个热词 最新一条热词输入框内容为空时，删除按钮禁用
            if (adapter.getData().size > 1) {
                if (TextUtils.isEmpty(newText)) {
                    setViewEnabled(clearView, false)
                } else {
                    setViewEnabled(clearView, true)
                }
            }
        }
    }

    companion object {

        /**
         * INVISIBLE rather than GONE keeps the button's space, so the row layout does not shift.
         */
        fun setViewInteractive(view: View, interactive: Boolean) {
            view.isEnabled = interactive
            view.isClickable = interactive
            view.visibility = if (interactive) View.VISIBLE else View.INVISIBLE
        }

        private fun setViewEnabled(view: View, enabled: Boolean) {
            setViewInteractive(view, enabled)
        }


        /**
         * States 2 and 3 always show their message, state 1 shows its message only when hide is
         * true, and any other state hides the view.
         */
        private fun updateHintText(item: SuggestWordItem, textView: TextView, hide: Boolean) {
            when (item.state) {
                1 -> if (hide) {
                    textView.visibility = View.VISIBLE
                    textView.text = "*  热词内容不能为空"
                } else {
                    textView.visibility = View.GONE
                }
                2 -> {
                    textView.visibility = View.VISIBLE
                    textView.text = "*  我们之前已经收到了该词语，将尽快进行分析、优化"
                }
                3 -> {
                    textView.visibility = View.VISIBLE
                    textView.text = "*  请输入2个字及以上的热词"
                }
                else -> {
                    textView.visibility = View.GONE
                }
            }
        }
    }
}
