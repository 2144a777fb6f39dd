/*
 * Runs a screen where the user types hot words into a list of editable rows and submits them
 * through the presenter. The adapter holds SuggestWordItem rows behind one header, the add button,
 * so data indexes and RecyclerView positions differ by headerLayoutCount. Adding, deleting and
 * cleaning rows change adapter.data directly and then force a full refresh, often after setting
 * isLocked and clearing focusRequested. The submit button is shown or hidden by the adapter's
 * content callback. Once the presenter calls showSubmitting, the screen switches to the status
 * view and submitStatus becomes 1, so the next submit click closes the screen.
 */
package com.evledex.asrsdk.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import ixbevio.TitleActivity
import unnamed.BaseContactAdapter
import unnamed.BaseDialog
import unnamed.BasePresenter
import unnamed.IdRes
import unnamed.ResourceIds
import unnamed.SuggestPresenter
import unnamed.SuggestView
import unnamed.SuggestWordAdapter
import unnamed.SuggestWordItem
import unnamed.TipDialog3
import unnamed.ViewPresenter
import unnamed.AppUtils
import unnamed.setOnSafeClickListener
import unnamed.DensityUtils
import unnamed.ToastUtil2

/**
 * 热词建议页面
 * 支持编辑、提交热词
 */
class AstSuggestActivity : TitleActivity<BasePresenter<*>>(), SuggestView {
    companion object {
        /**
         * Opens the screen with an explicit Intent that carries no extras.
         */
        fun start(ctx: Context) = ctx.startActivity(Intent(ctx, AstSuggestActivity::class.java))
    }

    override fun getLayoutId(): Int = ResourceIds.activity_ast_suggest

    override fun createPresenter(): BasePresenter<*> = SuggestPresenter(this)

    // 提交状态:0-编辑中,1-已切换到状态页
    private var submitStatus = 0
    /**
     * The first callback lets the adapter add a row by the same path as the add button. The second
     * gets whether any content exists: true shows tvSubmit only if it is GONE, and false hides it.
     * findViewById runs only when a callback fires, not while the field is built.
     */
    val adapter: SuggestWordAdapter = SuggestWordAdapter(
        { addNewWordRow() }, // 添加行回调
        { hasContent ->
            // 内容变化时的按钮显示控制
            if (hasContent) {
                if (findViewById<android.widget.TextView>(IdRes.tvSubmit)?.visibility == View.GONE) {
                    findViewById<android.widget.TextView>(IdRes.tvSubmit)?.visibility = View.VISIBLE
                }
            } else {
                findViewById<android.widget.TextView>(IdRes.tvSubmit)?.visibility = View.GONE
            }
        }
    )

    // 键盘显示状态
    private var keyboardVisible = false

    // 添加按钮视图(懒加载)
    private val addButtonView: View by lazy {
        // Inflated with no parent so it can be handed to the adapter as its header view in
        // initData.
        View.inflate(this, ResourceIds.layout_ast_hotword_add_btn, null)
    }

    /**
     * 添加按钮点击事件
     */
    fun onAddClick(v: View) {
        // The submit button is made visible even when addNewWordRow refuses to add a row.
        addNewWordRow()
        // 确保提交按钮可见
        if (findViewById<android.widget.TextView>(IdRes.tvSubmit)?.visibility == View.GONE) {
            findViewById<android.widget.TextView>(IdRes.tvSubmit)?.visibility = View.VISIBLE
        }
    }

    /**
     * 条目子视图点击事件
     */
    fun onItemChildClick(adapter: BaseContactAdapter<*, *>, view: View, position: Int) {
        // Only the clear icon is handled, and a delete is refused while one row or fewer remains,
        // so this path never empties the list.
        if (view.id == IdRes.iv_clear) {
            if (this@AstSuggestActivity.adapter.data.isEmpty() || this@AstSuggestActivity.adapter.data.size <= 1) {
                return
            }

            val layoutManager = findViewById<RecyclerView>(IdRes.rvHotWordList).layoutManager
            // position is a data index, and the header occupies the first layout slot. With one
            // header, data row 2 is view position 3. The lookup returns null for an off-screen
            // row, and then the keyboard is left alone.
            val itemView = (layoutManager as LinearLayoutManager).findViewByPosition(position + this@AstSuggestActivity.adapter.headerLayoutCount)
            val etContent = itemView?.findViewById<EditText>(IdRes.et_content)
            // 隐藏键盘
            if (etContent?.hasFocus() == true) {
                currentFocus?.let {
                    AppUtils.hideSoftInput(this, it)
                    it.clearFocus()
                }
            }
            // 移除对应位置的条目
            this@AstSuggestActivity.adapter.data.removeAt(position)
            // 刷新
            this@AstSuggestActivity.adapter.focusRequested = false
            // focusRequested is reset before the full refresh, so the rebuilt rows are not asked
            // to take focus again.
            this@AstSuggestActivity.adapter.notifyDataSetChanged()
        }
    }


    @SuppressLint("NotifyDataSetChanged")
    override fun initData() {
        // The header must exist before the adapter is attached further down.
        adapter.addHeaderView(addButtonView)

        // 移除标题栏布局
        rootView.removeView(titleLayout)

        // 完成按钮点击事件
        findViewById<android.widget.TextView>(IdRes.tvFinish).setOnSafeClickListener { v ->
            AppUtils.hideSoftInput(this, v)

            val newData = adapter?.data
            val isDataEmpty = newData.isNullOrEmpty()
            // The discard prompt appears only when at least one row holds text. A list of blank
            // rows closes at once.
            val containsData = hasAnyWordText()

            // 有数据时显示确认对话框
            if (!isDataEmpty && containsData) {
                val dialog = TipDialog3(context)
                    .setContent("提示", "填写的内容将不会保存，您确认要取消吗？")
                    .setPositiveText("确定")
                    .setNegativeText("取消")
                dialog.width = DensityUtils.dp(150f)
                // Returning true from onConfirm follows finish(), so confirming both closes the
                // dialog and ends the screen.
                dialog.callback = object : BaseDialog.DialogCallback() {
                    override fun onConfirm(): Boolean {
                        finish()
                        return true
                    }
                }
                dialog.show()
            } else {
                finish()
            }
        }

        // 提交按钮点击事件
        findViewById<android.widget.TextView>(IdRes.tvSubmit).setOnSafeClickListener {
            adapter?.isLocked = false
            // Blank rows are dropped before validation. If every row was blank, one empty row is
            // left, and its length 0 then fails the length check.
            removeEmptyWords()

            // 未提交状态可提交热词
            if (submitStatus == 0) {
                adapter?.isLocked = true
                // Words are submitted only if all are at least 2 characters. For ["ab", "c"] the
                // "c" fails, a toast shows and the rows are redrawn with their new states.
                if (allWordsLongEnough()) {
                    (presenter as ViewPresenter).submitWords(adapter!!.data.map { it.word })
                } else {
                    ToastUtil2.show("请输入2个字以上的热词")
                    adapter.focusRequested = false
                    adapter.notifyDataSetChanged()
                }
            } else {
                // 已切换到状态页则直接关闭
                finish()
            }
        }

        // 返回按钮点击事件
        findViewById<android.widget.TextView>(IdRes.btnReturn).setOnSafeClickListener {
            finish()
        }

        // 返回图标点击事件
        findViewById<android.widget.ImageView>(IdRes.iv_back).setOnSafeClickListener {
            finish()
        }

        // 添加按钮点击事件
        addButtonView.findViewById<View>(IdRes.btnAdd).setOnClickListener { onAddClick(it) }

        // 设置RecyclerView适配器
        findViewById<RecyclerView>(IdRes.rvHotWordList).adapter = adapter
        adapter.setOnItemChildClickListener { adapt, view, pos -> onItemChildClick(adapt, view, pos) }

        // 初始化热词模式
        setHotWordMode(true)
        // 添加第一个输入行
        addNewWordRow()

        // 延迟清除焦点
        findViewById<android.widget.ImageView>(IdRes.iv_back).postDelayed({ clearFocusDelayed() }, 200)

        // 监听键盘显示/隐藏
        window.decorView.viewTreeObserver.addOnGlobalLayoutListener {
            // Global layout fires on every layout pass. The handler compares against
            // keyboardVisible, so it acts only on show/hide transitions.
            onKeyboardVisibilityChanged()
        }
    }

    // 检查是否有任何词语包含文本
    fun hasAnyWordText(): Boolean = adapter?.data?.any { it.word.isNotEmpty() } == true

    // 检查所有词语长度是否大于1
    fun allWordsLongEnough(): Boolean {
        // Every row gets its state from checkWord, even after a short word is found, so the
        // refresh shows states for all rows.
        var allOk = true
        adapter?.data?.forEach {
            it.state = (presenter as ViewPresenter).checkWord(it.word)
            if (it.word.length <= 1) {
                allOk = false
            }
        }
        return allOk
    }

    override fun cancelLoading() {
        // Ends the pending loading state that the base class tracks.
        cancelPending()
    }

    /**
     * 延迟清除焦点
     */
    private fun clearFocusDelayed() {
        currentFocus?.clearFocus()
    }

    /**
     * 判断键盘显示的高度阈值
     */
    private val KEYBOARD_THRESHOLD = 200

    /**
     * 键盘可见性变化处理
     */
    private fun onKeyboardVisibilityChanged() {
        val r = android.graphics.Rect()
        window.decorView.getWindowVisibleDisplayFrame(r)
        // For example, a decor height of 2000 and a visible bottom of 1200 give 800, which is
        // above 200, so the keyboard counts as shown.
        val heightDiff = window.decorView.height - r.bottom

        // 判断键盘是否显示
        val keyboardNowVisible = heightDiff > KEYBOARD_THRESHOLD

        if (keyboardNowVisible && !keyboardVisible) {
            // 键盘显示时滚动到底部
            keyboardVisible = true
            // Scrolls only when the focused row is the last data row. With 3 rows and one header,
            // the target is position 3.
            if (adapter?.focusedPosition == adapter?.data?.size?.minus(1)) {
                findViewById<RecyclerView>(IdRes.rvHotWordList).smoothScrollToPosition(adapter?.data?.size?.minus(1)?.plus(adapter.headerLayoutCount) ?: 0)
            }
        } else if (!keyboardNowVisible && keyboardVisible) {
            // 键盘隐藏时清除空词语并移除焦点
            keyboardVisible = false
            // Hiding the keyboard removes blank rows, including a row that was just added and left
            // empty.
            removeEmptyWords()
            // 移除当前焦点
            currentFocus?.clearFocus()
        }
    }

    /**
     * 滚动到底部
     */
    private fun scrollToBottom() {
        findViewById<RecyclerView>(IdRes.rvHotWordList).smoothScrollToPosition(adapter?.data?.size?.minus(1)?.plus(adapter.headerLayoutCount) ?: 0)
    }

    /**
     * 设置热词模式UI
     */
    private fun setHotWordMode(hot: Boolean) {
        // true shows the input list and the finish button and hides the status view and back icon.
        // false does the reverse.
        findViewById<android.widget.LinearLayout>(IdRes.hotWordView).visibility = if (hot) View.VISIBLE else View.GONE
        findViewById<android.widget.TextView>(IdRes.tvFinish).visibility = if (hot) View.VISIBLE else View.GONE
        findViewById<android.widget.LinearLayout>(IdRes.statusView).visibility = if (hot) View.GONE else View.VISIBLE
        findViewById<android.widget.ImageView>(IdRes.iv_back).visibility = if (hot) View.GONE else View.VISIBLE
    }

    /**
     * 移除空词语
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun removeEmptyWords() {
        // Empty rows are collected first and removed afterwards, so the list is not changed while
        // it is being iterated.
        val toRemove = ArrayList<SuggestWordItem>()
        for (item in adapter.data) {
            item.state = (presenter as ViewPresenter).checkWord(item.word)
            if (item.word.isEmpty()) toRemove.add(item)
        }
        for (r in toRemove) adapter.data.remove(r)

        // 如果没有条目则添加一个空条目
        if (adapter.data.isEmpty()) {
            // Keeps at least one row so there is always a field to type in.
            adapter.data.add(SuggestWordItem(""))
        }

        // 刷新适配器
        adapter.notifyDataSetChanged()
    }

    /**
     * 添加新的输入行
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun addNewWordRow() {
        // 解锁适配器
        adapter.isLocked = false

        // 检查所有现有行是否有效
        if (!checkAllWordsValid()) {
            // 锁定适配器并提示用户
            adapter.isLocked = true
            // When any row has state 1 after checkWord, no row is added. The adapter is locked and
            // redrawn so the states show, and a toast asks the user to finish the current input.
            adapter.focusRequested = false
            adapter.notifyDataSetChanged()
            ToastUtil2.show("请先完成当前输入")
            return
        }

        // 添加新项
        adapter.data.add(SuggestWordItem(""))
        // The new row is locked in and redrawn before the delayed scroll, so the scroll can reach
        // it.
        adapter.focusRequested = false
        // 锁定适配器
        adapter.isLocked = true
        // 刷新适配器
        adapter.notifyDataSetChanged()

        // 页面滚动到底部
        val me = this
        // The 200 ms delay lets the new row lay out before scrollToBottom runs.
        findViewById<android.widget.ImageView>(IdRes.iv_back).postDelayed({ scrollToBottom() }, 200)

        // 为当前焦点弹出键盘
        currentFocus?.let {
            // 显示键盘
            AppUtils.showSoftInput(me, it)
        }
    }

    /**
     * 检查所有单词是否有效
     */
    private fun checkAllWordsValid(): Boolean {
        // Returns true for an empty list. Otherwise it is false when any row's state is 1.
        var allValid = true
        adapter?.data?.forEach {
            it.state = (presenter as ViewPresenter).checkWord(it.word)
            if (it.state == 1) allValid = false
        }
        return allValid
    }

    // 切换到状态页
    override fun showSubmitting() {
        setHotWordMode(false)

        findViewById<android.widget.TextView>(IdRes.tvSubmit).visibility = View.GONE
        // From now on a submit click calls finish() instead of submitting again.
        submitStatus = 1

        // 隐藏键盘
        AppUtils.hideSoftInput(this, findViewById<android.widget.LinearLayout>(IdRes.statusView))
    }

    // 显示提交错误
    @SuppressLint("SetTextI18n")
    override fun showSubmitError(msg: String) {
        // submitStatus stays 0, so the user can correct the words and submit again.
        ToastUtil2.show("提交失败:$msg")
        // 隐藏键盘
        AppUtils.hideSoftInput(this, findViewById<android.widget.LinearLayout>(IdRes.statusView))
    }

    // 设置热词数据
    override fun setHotWords(words: HashMap<String, Boolean>) {
        // 清空并写入热词状态
        adapter?.wordStates?.clear()
        // The map's contents are replaced. The adapter keeps its own map instance.
        adapter?.wordStates?.putAll(words)
    }
}
