/*
 * A form view for editing one combination: a name field plus a member list shown through a
 * left-aligned flow layout, with a delete button on each member. Save and delete requests go
 * through ApiService on the IO scheduler, and their results arrive on the main thread. Each
 * request's Disposable joins disposables, which is cleared on detach, and progress is shown
 * through the host TitleActivity. memberList is the one shared store that the adapter, validation
 * and JSON building all read. setupCombinationBean must run before any save, delete or callback
 * touches combination. A decor-view layout listener moves focus on the name field as the keyboard
 * opens or closes.
 */
package com.evledex.asrsdk.ui.dispatch.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import ixbevio.TitleActivity
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.evledex.asrsdk.bean.CombinationBean
import cn.evledex.cloudscanner.entities.addressbook.ContactUserEntity
import com.xiaofeng.flowlayoutmanager.Alignment
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager
import unnamed.AppUtils
import unnamed.ColorRes2
import unnamed.EmailSendDialog.CompleteListener
import io.reactivex.disposables.CompositeDisposable
import unnamed.ConfirmDialog
import unnamed.DensityUtils
import io.reactivex.disposables.Disposable
import unnamed.BasePresenter.ErrorCallback
import unnamed.EventBus3
import unnamed.ApiService
import unnamed.IdRes
import unnamed.IoScheduler
import unnamed.MainThreadScheduler
import unnamed.OperationListener
import unnamed.RequestCallback
import unnamed.RequestObserver
import unnamed.ResourceIds
import unnamed.ToastUtil2
import unnamed.VisibleListener

/**
 * The context is cast to Activity in init and to TitleActivity for progress, so hosting this view
 * in any other context throws ClassCastException.
 */
class CombinationDetailView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, 0) {

    companion object {

        /**
         * On success, copies the returned id, the trimmed name from the input and the current
         * memberList into combination, then confirms with a toast, hides the panel and reports
         * onSaved.
         */
        class CreateCombinationCallback(private val view: CombinationDetailView) :
            RequestCallback<String> {
            override fun onSubscribe(d: Disposable) {
                view.apply {
                    // Adding the subscription here lets onDetachedFromWindow cancel it together
                    // with the other requests.
                    disposables.add(d)
                    showProgress()
                }
            }

            override fun onSuccess(t: String?) {
                view.apply {
                    // The response body string is taken as the new combination id and may be null.
                    combination.id = t
                    combination.name = getTrimCombinationName()
                    // The members are replaced from memberList at response time, so edits made
                    // while the request was in flight are included.
                    combination.members.clear()
                    combination.members.addAll(memberList)
                    combination.generateDisplayMemberName()

                    hideProgress()
                    ToastUtil2.showWithGravity("创建成功", Gravity.CENTER)
                    visibleListener?.hide()
                    hideKeyboard()
                    operationListener?.onSaved(combination)
                }
            }

            override fun onError(msg: String?) {
                view.apply {
                    hideProgress()
                    ToastUtil2.showWithGravity(msg ?: "请求发生异常", Gravity.CENTER)
                }
            }

            override fun onCancel() {
                view.hideProgress()
            }

            /**
             * Both onCancel and onFinish hide progress again, so hideLoading can run more than
             * once after onSuccess or onError.
             */
            override fun onFinish() {
                view.hideProgress()
            }

        }

        /**
         * Unlike CreateCombinationCallback, writes only the id into the given bean, shows no
         * toast, does not hide the panel, and routes errors to errorListener instead of a toast.
         */
        class CreateCombinationWithListenerCallback(
            private val view: CombinationDetailView,
            private val errorListener: ErrorCallback?,
            private val bean: CombinationBean,
            private val completeListener: CompleteListener?
        ) : RequestCallback<String> {
            override fun onSubscribe(d: Disposable) {
                view.apply {
                    disposables.add(d)
                    showProgress()
                }
            }

            override fun onSuccess(t: String?) {
                view.apply {
                    //保存到数据源
                    bean.id = t
                    bean.generateDisplayMemberName()
                    hideProgress()
                    operationListener?.onSaved(bean)
                    completeListener?.onComplete()
                }

            }

            override fun onError(msg: String?) {
                view.apply {
                    hideProgress()
                    errorListener?.onError(msg ?: "请求发生异常")
                }
            }

            override fun onCancel() {
                view.hideProgress()
            }

            override fun onFinish() {
                view.hideProgress()
            }

        }

        /**
         * 组装组合请求参数，groupName为空时使用组合原名称
         */
        private fun buildCombinationJson(
            combination: CombinationBean,
            members: List<ContactUserEntity>,
            groupName: String? = null
        ): JsonObject {
            // The id is sent only when non-empty, so a new combination omits it. Only a null
            // groupName falls back to combination.name; an empty string is sent as is. For two
            // members this yields a members array of two objects, each with memberName, smapUid
            // and staffCode taken from the entity id.
            val json = JsonObject()
            if (!TextUtils.isEmpty(combination.id)) {
                json.addProperty("id", combination.id)
            }
            json.addProperty("groupName", groupName ?: combination.name)
            json.addProperty("createFlag", 1)
            json.addProperty("businessType", 1)
            val memberArray = JsonArray()
            members.forEach {
                val jsonObj = JsonObject()
                jsonObj.addProperty("memberName", it.userName)
                jsonObj.addProperty("smapUid", it.smapUid)
                jsonObj.addProperty("staffCode", it.id)
                memberArray.add(jsonObj)
            }
            json.add("members", memberArray)
            return json
        }

        /**
         * 校验组合名称
         */
        private fun validateName(combinationName: String): Boolean {
            // The else branch returns true from the whole function, so only a failing case reaches
            // the toast. An empty name is checked before the length.
            val toastMsg: String = when {
                TextUtils.isEmpty(combinationName) -> {
                    "组合名称不能为空..."
                }
                AppUtils.exceedsMaxLength(combinationName) -> {
                    "请输入16个字符以内的组合名称"
                }
                else -> {
                    return true
                }
            }
            ToastUtil2.showWithGravity(toastMsg, Gravity.CENTER)
            return false
        }

        /**
         * 校验组合成员
         */
        private fun validateMembers(members: List<ContactUserEntity>): Boolean {
            // An empty list fails with a toast; any list with at least one member passes.
            return if (members.isEmpty()) {
                ToastUtil2.show("您还没有添加任务成员...")
                false
            } else {
                true
            }
        }

    }

    /**
     * Calling save, delete or a create callback before setupCombinationBean throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var combination: CombinationBean
    /**
     * Read only when setupLeftButton and setupRightButton run, so changing it afterwards needs
     * those calls repeated.
     */
    var isCreateMode: Boolean = false

    /**
     * 展示隐藏接口设置
     */
    private var visibleListener: VisibleListener? = null

    /**
     * 组合操作接口
     */
    private var operationListener: OperationListener? = null

    /**
     * 管理请求生命周期
     */
    private val disposables = CompositeDisposable()

    /**
     * getCombinationMembers returns this same instance. A caller that mutates it changes what the
     * adapter shows without notifying it.
     */
    private val memberList: MutableList<ContactUserEntity> = mutableListOf()

    private val layoutInflater: LayoutInflater by lazy { LayoutInflater.from(context) }

    val mMemberAdapter: MemberAdapter by lazy { MemberAdapter() }

    /**
     * The stub is inflated on first access, which is the first updateEmptyState call. Lazy keeps
     * ViewStub.inflate from running a second time.
     */
    private val emptyView: View by lazy {
        findViewById<ViewStub>(IdRes.emptyViewStub).inflate()
    }

    /**
     * Zero means no height has been recorded yet; the first layout pass only stores a baseline.
     */
    private var lastWindowHeight = 0

    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * Starts at -1; the keyboard listener acts only while this is 9 or 10.
     */
    var state = -1

    /**
     * Built once and reused, so setupRightButton can remove it and add it back to the same
     * title-bar layout without creating duplicates.
     */
    private val deleteTextView: TextView by lazy {
        TextView(context).also { textView ->
            textView.text = "删除组合"
            textView.setPadding(
                DensityUtils.dp2px(12f),
                DensityUtils.dp2px(12f),
                DensityUtils.dp2px(12f),
                DensityUtils.dp2px(12f)
            )
            textView.setTextColor(
                ContextCompat.getColor(
                    textView.context,
                    ColorRes2.color_red_F24242
                )
            )
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            textView.setOnClickListener {
                showDeleteConfirm()
            }
        }
    }

    init {
        // attachToRoot is true, so the inflated layout becomes a child of this LinearLayout.
        layoutInflater.inflate(ResourceIds.dialog_combination_detail, this, true)
        val layoutManager = FlowLayoutManager().apply {
            setAlignment(Alignment.LEFT)
        }
        findViewById<RecyclerView>(IdRes.rvCombinationMember).setLayoutManager(layoutManager)

        // The context must be an Activity, or this cast throws. The listener is registered on
        // the window's decor view while this view is attached to the window.
        val decorView = (context as Activity).window.decorView
        // 根据可见区域高度变化判断软键盘弹出或收起
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            // Example: the first pass records 1920 px. If the keyboard shrinks the visible frame
            // to 1100, the 820 px drop focuses the name field and 1100 becomes the baseline.
            // Returning to 1920 then clears focus.
            val rect = Rect()
            decorView.getWindowVisibleDisplayFrame(rect)
            val currentVisibleHeight = rect.height()

            if (lastWindowHeight == 0) {
                lastWindowHeight = currentVisibleHeight
                return@OnGlobalLayoutListener
            }

            if (lastWindowHeight == currentVisibleHeight) {
                return@OnGlobalLayoutListener
            }
            // A positive value means the visible area shrank.
            val heightDifference = lastWindowHeight - currentVisibleHeight
            // 仅在指定状态下处理输入框焦点
            if (state == 9 || state == 10) {
                if (heightDifference > 200) {
                    findViewById<BanSpecialCharEditText>(IdRes.etCombinationName).requestFocus()
                    lastWindowHeight = currentVisibleHeight
                } else if (currentVisibleHeight - lastWindowHeight > 200) {
                    findViewById<BanSpecialCharEditText>(IdRes.etCombinationName).clearFocus()
                    lastWindowHeight = currentVisibleHeight
                }
            }
        }
        globalLayoutListener = listener
        // Registered at construction, so it runs even before this view is attached.
        decorView.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Removing before adding keeps repeated attaches from registering the listener twice.
        globalLayoutListener?.let {
            val observer = (context as Activity).window.decorView.viewTreeObserver
            observer.removeOnGlobalLayoutListener(it)
            observer.addOnGlobalLayoutListener(it)
        }
    }

    fun getTrimCombinationName(): String {
        // The trimmed text is used both for validation and as the name that gets saved.
        return findViewById<BanSpecialCharEditText>(IdRes.etCombinationName).text.toString().trim()
    }

    fun focusNameInput() {
        findViewById<BanSpecialCharEditText>(IdRes.etCombinationName).also {
            it.requestFocus()
            // Moves the cursor to the end. Showing the keyboard is posted so it runs after the
            // focus change takes effect.
            it.setSelection(it.length())
            it.post {
                AppUtils.showSoftInput(it.context, it)
            }
        }
    }

    fun setupLeftButton(leftView: View) {
        leftView.visibility = View.VISIBLE
        leftView.findViewById<TextView>(IdRes.tvBackText).also {
            it.visibility = View.VISIBLE
            // In create mode the button cancels without saving; in edit mode it saves, and the
            // save hides the panel only on success.
            it.text = if (isCreateMode) "取消创建" else "保存并返回"
            // The click listener goes on the whole leftView, not just the text.
            leftView.setOnClickListener {
                if (isCreateMode) {
                    visibleListener?.hide()
                    hideKeyboard()
                } else {
                    saveCombination()
                }
            }
        }
    }

    fun setupRightButton(rightView: View) {
        rightView.findViewById<RelativeLayout>(IdRes.rlTitleBarRightExtras)
            .also { rlRightTitleBarLayout ->
                rightView.findViewById<ImageView>(IdRes.iv_close).visibility = View.GONE
                rlRightTitleBarLayout.visibility = View.VISIBLE
                //移除添加控件
                rlRightTitleBarLayout.removeView(deleteTextView)
                if (!isCreateMode) {
                    rlRightTitleBarLayout.addView(deleteTextView)
                }
            }
    }

    fun getCombinationMembers(): MutableList<ContactUserEntity> {
        return memberList
    }

    fun updateEmptyState() {
        if (memberList.isEmpty()) {
            emptyView.visibility = View.VISIBLE
            findViewById<RecyclerView>(IdRes.rvCombinationMember).visibility = View.GONE
        } else {
            emptyView.visibility = View.GONE
            findViewById<RecyclerView>(IdRes.rvCombinationMember).visibility = View.VISIBLE
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Disposes in-flight requests so their callbacks do not touch a detached view. Clear,
        // unlike dispose, lets the container take new requests after reattachment.
        disposables.clear()
        globalLayoutListener?.let {
            (context as Activity).window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(it)
        }
    }

    /**
     * 返回点击事件时的保存
     */
    fun saveCombination() {
        // A failed check has already shown its own toast.
        if (!validateInput()) {
            return
        }
        // The freshly typed, trimmed name is passed explicitly rather than the stored name. The id
        // goes in only if the bean has one.
        val json = buildCombinationJson(combination, memberList, getTrimCombinationName())
        ApiService.getInstance()
            .updateUserGroups(json)
            .subscribeOn(IoScheduler.io())
            .observeOn(MainThreadScheduler.mainThread())
            .subscribe(RequestObserver(object : RequestCallback<String> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                    showProgress()
                }

                override fun onSuccess(t: String?) {
                    hideProgress()
                    // combination is updated only after the server succeeds; on error it keeps its
                    // previous name and members.
                    combination.name = getTrimCombinationName()
                    combination.members.clear()
                    combination.members.addAll(memberList)
                    combination.generateDisplayMemberName()
                    ToastUtil2.showWithGravity("保存成功", Gravity.CENTER)
                    visibleListener?.hide()
                    hideKeyboard()
                    operationListener?.onSaved(combination)
                }

                override fun onError(msg: String?) {
                    hideProgress()
                    ToastUtil2.showWithGravity(msg ?: "请求发生异常", Gravity.CENTER)
                }

                override fun onCancel() {
                    hideProgress()
                }

                override fun onFinish() {
                    hideProgress()
                }
            }))
    }

    private fun deleteCombination() {
        // Deletes by the bean's id only; member edits in this view are not sent.
        ApiService.getInstance()
            .removeUserGroup(combination.id)
            .subscribeOn(IoScheduler.io())
            .observeOn(MainThreadScheduler.mainThread())
            .subscribe(RequestObserver(object : RequestCallback<String> {
                override fun onSubscribe(d: Disposable) {
                    disposables.add(d)
                    showProgress()
                }

                override fun onSuccess(t: String?) {
                    hideProgress()
                    // The server's response text is shown when present, and a default message
                    // otherwise.
                    ToastUtil2.showWithGravity(t ?: "删除成功", Gravity.CENTER)
                    visibleListener?.hide()
                    hideKeyboard()
                    operationListener?.onDeleted(combination)
                }

                override fun onError(msg: String?) {
                    hideProgress()
                    ToastUtil2.showWithGravity(msg ?: "请求发生异常", Gravity.CENTER)
                }

                override fun onCancel() {
                    hideProgress()
                }

                override fun onFinish() {
                    hideProgress()
                }
            }))
    }

    fun showDeleteConfirm() {
        ConfirmDialog(context).setContent("提示", "是否要删除当前组合?").also { confirmDialog ->
            confirmDialog.width = DensityUtils.dp2px(150f)
            confirmDialog.confirmListener = object : ConfirmDialog.ConfirmListener() {
                override fun onConfirm(): Boolean {
                    deleteCombination()
                    return true
                }
            }
            confirmDialog.show()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setCombinationMemberList(
        users: MutableList<ContactUserEntity>
    ) {
        // The contents are copied into the existing list rather than swapped, so the adapter and
        // the other readers keep the same instance.
        memberList.clear()
        memberList.addAll(users)
        updateEmptyState()
        mMemberAdapter.notifyDataSetChanged()
    }

    /**
     * 校验创建数据
     */
    fun validateInput(): Boolean {
        // The name is checked first and members are skipped when it fails, so at most one toast
        // appears.
        val isValidName = validateName(getTrimCombinationName())
        if (!isValidName) {
            return false
        }
        val isValidMembers = validateMembers(memberList)
        if (!isValidMembers) {
            return false
        }
        return true
    }

    fun setOnDispatchCenterViewVisibleListener(listener: VisibleListener) {
        this.visibleListener = listener
    }

    fun setOnOperationCombinationListener(listener: OperationListener) {
        this.operationListener = listener
    }

    /**
     * The context must be a TitleActivity; both progress helpers cast it unconditionally.
     */
    private fun showProgress() {
        (context as TitleActivity<*>).showLoading()
    }

    private fun hideProgress() {
        (context as TitleActivity<*>).hideLoading()
    }

    fun setupCombinationBean(tmpCombination: CombinationBean) {
        // A reference, not a copy, is stored, so a successful save mutates the caller's bean.
        this.combination = tmpCombination
    }

    fun hideKeyboard() {
        findViewById<BanSpecialCharEditText>(IdRes.etCombinationName).also { editText ->
            editText.post {
                AppUtils.hideSoftInput(editText.context, editText)
            }
        }
    }

    inner class MemberAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(
            container: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            // With a null parent, the item root's layout params are not applied; the layout
            // manager supplies default ones.
            val layout = LayoutInflater.from(container.context)
                .inflate(
                    ResourceIds.item_ast_task_dispatch_combination_member_flow,
                    null,
                    false
                )
            return MemberViewHolder(layout)
        }

        override fun getItemCount(): Int {
            return memberList.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder only ever creates MemberViewHolder.
            val curHolder = holder as MemberViewHolder
            curHolder.bind(memberList[position])
        }
    }

    inner class MemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView = itemView.findViewById(IdRes.tvName)
        val deleteView: ImageView = itemView.findViewById(IdRes.ivDelete)

        fun bind(item: ContactUserEntity) {
            nameView.text = item.userName
            // Rebound on every bind, so a recycled holder deletes its current item.
            deleteView.setOnClickListener {
                onItemDeleteClick(item)
            }
        }

        private fun onItemDeleteClick(item: ContactUserEntity) {
            // The position is looked up at click time because earlier removals shift indices.
            // indexOf uses equals, so the first equal entry is removed, and -1 means the item is
            // already gone.
            val pos = memberList.indexOf(item)
            if (pos == -1) return
            //更新数据源
            memberList.removeAt(pos)
            //刷新列表
            mMemberAdapter.notifyItemRemoved(pos)
            // For example, removing the last member hides the list and shows the empty view.
            updateEmptyState()
        }
    }
}
