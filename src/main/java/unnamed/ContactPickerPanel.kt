/*
 * Drives a contact picker that browses an organization tree one department at a time, searches
 * contacts by keyword and collects up to 100 selected users. The constructor wires the adapters,
 * the LoadSir state views and the listeners, then starts the first department load. Users keep
 * their own isAdded flag, and the same entity objects are shared by the department cache, the
 * search list and the selection map, so every toggle path writes the flag and refreshes the
 * visible rows. A global layout listener watches the soft keyboard and switches the panel into
 * search mode. release() must be called to detach that listener, dispose pending requests and
 * close the selected-members dialog.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.graphics.Rect
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import cn.evledex.chad.library.adapter.base.BaseQuickAdapter
import ixbevio.EmptyCallback2
import ixbevio.ErrorCallback2
import ixbevio.LoadingCallback2
import com.kingja.loadsir.callback.Callback
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.evledex.asrsdk.bean.ContactDeptEntity
import com.evledex.asrsdk.bean.ContactDeptListAndUserListEntity
import cn.evledex.cloudscanner.entities.addressbook.ContactUserEntity
import com.evledex.asrsdk.bean.HttpResultEntity
import com.evledex.asrsdk.bean.IdNameEntity
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * Expects an inflated view holding every id looked up below. The activity supplies the window used
 * for keyboard detection. A null listener shows the confirm view instead of the selected-members
 * link.
 */
@SuppressLint("SetTextI18n", "NotifyDataSetChanged")
internal class ContactPickerPanel(
    mView: View,
    private val activity: Activity,
    private val listener: ContactSelectListener?
) {
    private val rootView = mView
    private val searchEditText: EditText = mView.findViewById(IdRes.et_search)
    private val searchResultList: RecyclerView = mView.findViewById(IdRes.rv_search_list) // 搜索人员列表
    private val deptList: RecyclerView = mView.findViewById(IdRes.rv_dept) // 组织结构树
    private val userList: RecyclerView = mView.findViewById(IdRes.rv_user) // 人员列表
    private val matchedCountText: TextView = mView.findViewById(IdRes.tv_matched_count)
    private val footerView = mView.findViewById<View>(IdRes.fl_footer)
    private val contentView = mView.findViewById<View>(IdRes.fl_content)
    private val navigationView = mView.findViewById<View>(IdRes.ll_navigation)
    private val userDeptView = mView.findViewById<View>(IdRes.ll_user_dept)
    private val searchContentView = mView.findViewById<View>(IdRes.ll_search_content)
    private val showSelectedText = mView.findViewById<TextView>(IdRes.tv_show_selected)
    private val cancelView = mView.findViewById<View>(IdRes.tv_cancel)
    private val confirmView = mView.findViewById<View>(IdRes.tv_confirm)

    private val deptNavigationList = mView.findViewById<RecyclerView>(IdRes.rv_dept_navigation) // 顶部路径导航
    /**
     * searchAdapter and userAdapter are separate instances of the same adapter type, so each keeps
     * its own data and row positions.
     */
    private val deptNavAdapter = DeptNavigationAdapter()
    private val userAdapter = ContactUserAdapter()
    private val deptAdapter = DeptContactAdapter()
    private val searchAdapter = ContactUserAdapter()

    // 当前正在显示的部门
    private var curDeptId = "00000000000000000000"
    private var curDeptName = "示例公司"
    /**
     * Lazy, so the composite is created on the first request subscription, or by release() if no
     * request ever ran.
     */
    private val disposables by lazy { CompositeDisposable() }
    /**
     * Keyed by department id and filled by showDeptContent. navigateTo reads it to skip reloading,
     * and findUserById scans it to reach tree users whose rows are not on screen.
     */
    private val deptCache = HashMap<String, ContactDeptListAndUserListEntity>()

    /**
     * Keyed by user id, so a user reached from both the tree and the search list is stored once.
     * LinkedHashMap keeps selection order for getSelectedUsers and the dialog.
     */
    private val selectedUsers = LinkedHashMap<String, ContactUserEntity>() // 已选成员
    /**
     * Filled only through setSearchResults; its keyword matches are prepended to each remote
     * search result.
     */
    private val searchedUsers = ArrayList<ContactUserEntity>()

    /**
     * Compared against the key captured by a search request so that a response for an older
     * keyword is dropped.
     */
    private var searchKeyword = "" // 当前搜索关键词
    private var selectDialog: SelectedUsersDialog? = null
    /**
     * Set by the dialog's show and dismiss listeners; while true, keyboard changes do not alter
     * the panel mode.
     */
    private var selectDialogShowing = false

    // 键盘是否显示
    private var keyboardShown = false

    // 键盘高度
    private var keyboardHeight = 0

    // 检测键盘是否展开的最小高度阈值（像素）
    private val keyboardHeightThreshold = 200

    /**
     * Kept in a field so the same instance can be removed in release().
     */
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener { checkKeyboardVisibility() }

    private lateinit var contentService: LoadService<*>
    private lateinit var searchService: LoadService<*>
    /**
     * Still false during the constructor's loadContent call and set to true right after it, so the
     * first response initialises the navigation path. showDeptContent clears it, and a reload
     * after a failed first load takes the root request branch.
     */
    private var firstLoad = false

    init {
        val customFilters = arrayOf<InputFilter>(SpecialCharFilter(), ChineseLengthFilter())
        searchEditText.filters = customFilters
        // With no listener the confirm view is the way out; with one, the selected-count link is
        // shown and selection changes are reported to it.
        confirmView.visibility = if (listener == null) View.VISIBLE else View.GONE
        showSelectedText.visibility = if (listener == null) View.GONE else View.VISIBLE
        cancelView.visibility = View.GONE

        deptNavAdapter.setOnItemClickListener(this::onNavigationClick)
        deptNavAdapter.setOnItemChildClickListener(this::onRightIconClick)

        deptNavigationList.layoutManager =
            LinearLayoutManager(mView.context, LinearLayoutManager.HORIZONTAL, false)
        deptNavigationList.adapter = deptNavAdapter
        deptList.adapter = deptAdapter
        userList.adapter = userAdapter
        userList.isNestedScrollingEnabled = false
        deptList.isNestedScrollingEnabled = false
        userList.isFocusableInTouchMode = false
        deptList.isFocusableInTouchMode = false
        searchResultList.adapter = searchAdapter
        // 设置点击监听
        deptAdapter.setOnItemClickListener(this::onDeptClick)

        // The true argument makes the size 12 dip rather than pixels.
        val hintText = SpannableString("支持输入 \"姓名 公司/部门\" 进行精确搜索")
        hintText.setSpan(
            AbsoluteSizeSpan(12, true),
            0,
            hintText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        searchEditText.hint = hintText

        val loadSirBuilder = LoadSir.Builder()
            .addCallback(LoadingCallback2())
            .addCallback(EmptyCallback2())
            .addCallback(ErrorCallback2())
        val loadSir = loadSirBuilder.build()
        // The search area gets no reload handler, while the content area retries through
        // loadContent from the error view.
        searchService = loadSir.register(searchContentView)
        contentService = loadSir.register(userDeptView, object : Callback.OnReloadListener {
            override fun onReload(v: View?) {
                loadContent()
            }
        })

        searchEditText.setOnEditorActionListener(this::onSearchAction)
        searchAdapter.setOnItemClickListener(this::onSearchUserClick)
        userAdapter.setOnItemClickListener(this::onUserClick)

        showSelectedText.setOnClickListener(this::showSelectedDialog)

        // 监听键盘显示状态
        activity.window.decorView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)

        // 监听取消
        cancelView.setOnClickListener(this::onClearSearch)
        // The flag is set only after the request has been started, so it affects the response
        // handling and later reloads, not this call.
        loadContent()
        firstLoad = true
    }

    /**
     * Uses the visible window frame: for example, a decor height of 2340 px and a visible bottom
     * of 1500 px gives 840 px, above the 200 px threshold, so the keyboard counts as shown. The
     * height is measured before the dialog check, but no state changes while the dialog is up.
     */
    private fun checkKeyboardVisibility() {
        // 获取窗口可见区域的矩形
        val r = Rect()
        activity.window.decorView.getWindowVisibleDisplayFrame(r)

        // 计算屏幕高度与可见区域高度的差异
        val screenHeight = activity.window.decorView.height
        val keypadHeight = screenHeight - r.bottom

        // 已选成员弹窗显示时不改变状态
        if (selectDialogShowing) return

        if (keypadHeight > keyboardHeightThreshold) {
            // 键盘显示
            keyboardHeight = keypadHeight
            if (!keyboardShown) {
                keyboardShown = true
                // Entering search mode happens only on the hidden-to-shown transition, not on
                // every layout pass.
                setSearchMode(false)
            }
        } else {
            // 键盘隐藏
            if (keyboardShown) {
                // Hiding the keyboard leaves the current mode alone; only the cancel view switches
                // back to the tree.
                keyboardShown = false
            }
        }
    }

    private fun onDialogShow(it: DialogInterface) {
        selectDialogShowing = true
    }

    private fun onDialogDismiss(it: DialogInterface) {
        selectDialogShowing = false
    }

    /**
     * Called by the dialog when a member is removed there. It clears the flag on the stored
     * entity, on the locally searched copy and on the cached tree copy, refreshing the tree row
     * when it is on screen.
     */
    private fun onSelectedRemoved(id: String) {
        // 清理已选缓存
        val removed = selectedUsers[id]
        selectedUsers.remove(id)
        removed?.let { u ->
            u.isAdded = false
            // 同步搜索列表
            searchedUsers.firstOrNull { it.id == u.id }?.isAdded = false
            // 同步部门列表
            findUserById(u.id)?.let { user ->
                user.isAdded = false
                // The cached user may belong to a department that is not displayed, in which case
                // no row is refreshed.
                if (userAdapter.data.contains(user)) {
                    val idx = userAdapter.data.indexOf(user)
                    userAdapter.notifyItemChanged(idx)
                }
            }
        }
        // 同步搜索结果列表中的选中标记
        for ((i, it) in searchAdapter.data.withIndex()) {
            if (it.id == id) {
                it.isAdded = false
                searchAdapter.notifyItemChanged(i)
                break
            }
        }
        // 同步已选计数与回调
        updateSelectedCount()
    }

    /**
     * The dialog is built once with a snapshot of the selection; later opens push a fresh snapshot
     * into its adapter and rewrite the count header.
     */
    private fun showSelectedDialog(it: View) {
        if (selectDialog == null) {
            selectDialog = SelectedUsersDialog(
                rootView.context,
                getSelectedUsers(),
                listener,
                this::onSelectedRemoved
            )
            // 监听弹窗消失
            selectDialog?.setOnDismissListener(this::onDialogDismiss)
            selectDialog?.setOnShowListener(this::onDialogShow)
        } else {
            val dialog = selectDialog!!
            dialog.adapter.setData(getSelectedUsers())
            dialog.countText.text = "已选（${dialog.adapter.data.size}）"
        }
        selectDialog?.show()
    }

    private fun onNavigationClick(
        adapter: BaseContactAdapter<*, *>, view: View, position: Int
    ) {
        // The last crumb is the department already shown, so tapping it does nothing.
        if (position == deptNavAdapter.itemCount - 1) return
        navigateTo(position)
    }

    private fun onRightIconClick(
        adapter: BaseContactAdapter<*, *>, view: View, position: Int
    ) {
        if (view.id == IdRes.right_icon) {
            // Goes up one level: with three crumbs it navigates to position 1 and keeps the first
            // two.
            navigateTo(deptNavAdapter.itemCount - 2)
        }
    }

    /**
     * Pushes the tapped department onto the navigation path and always loads it from the network,
     * without consulting deptCache.
     */
    private fun onDeptClick(
        adapter: BaseQuickAdapter<*, *>, view: View, position: Int
    ) {
        curDeptId = (deptAdapter.data[position] as ContactDeptEntity).deptId
        curDeptName = (deptAdapter.data[position] as ContactDeptEntity).deptName
        deptNavAdapter.data.add(IdNameEntity().apply {
            name = curDeptName
            deptId = curDeptId
        })
        deptNavAdapter.notifyDataSetChanged()
        loadContent()
    }

    /**
     * The 100 cap is checked only when adding, so with 100 selected, tapping a selected user still
     * removes it.
     */
    private fun onUserClick(
        adapter: BaseContactAdapter<*, *>, view: View, position: Int
    ) {
        val current = userAdapter.data[position] as ContactUserEntity
        // 仅在新增成员时限制人数上限
        if (!current.isAdded && selectedUsers.size >= 100) {
            ToastUtil2.showMessage("任务成员数不能大于100", Gravity.CENTER)
            return
        }
        // 切换当前用户选中状态
        current.isAdded = !current.isAdded
        // 更新已选集合
        if (current.isAdded) selectedUsers[current.id] = current else selectedUsers.remove(current.id)
        // 刷新当前列表项
        userAdapter.notifyItemChanged(position)
        updateSelectedCount()
    }

    private fun onSearchUserClick(
        adapter: BaseContactAdapter<*, *>, view: View, position: Int
    ) {
        // 搜索结果列表点击
        val current = searchAdapter.data[position] as ContactUserEntity
        // 仅在新增成员时限制人数上限
        if (!current.isAdded && selectedUsers.size >= 100) {
            ToastUtil2.showMessage("任务成员数不能大于100", Gravity.CENTER)
            return
        }
        // 切换选中
        current.isAdded = !current.isAdded
        if (current.isAdded) selectedUsers[current.id] = current else selectedUsers.remove(current.id)
        searchAdapter.notifyItemChanged(position)
        updateSelectedCount()

        // 同步人员列表
        findUserById(current.id)?.let {
            it.isAdded = !it.isAdded
            if (userAdapter.data.contains(it)) {
                val idx = userAdapter.data.indexOf(it)
                userAdapter.notifyItemChanged(idx)
            }
        }
    }

    private fun onClearSearch(it: View) {
        // 清空搜索状态并恢复tree模式
        searchEditText.setText("")
        // Clears the results and the keyboard, then returns the panel to tree mode.
        AppUtils.hideKeyboard(rootView.context, searchEditText)
        searchAdapter.setData(null)
        searchService.showSuccess()
        setSearchMode(true)
    }

    /**
     * Scans the user lists of every cached department. If the same id appears in several
     * departments, the match found last in the HashMap's iteration order is returned.
     */
    private fun findUserById(id: String): ContactUserEntity? {
        val allUsers = deptCache.entries.map { it.value.user }
        var result: ContactUserEntity? = null
        allUsers.forEach {
            it?.forEach { user ->
                if (user.id == id) {
                    result = user
                }
            }
        }
        return result
    }

    // 搜索执行
    private fun onSearchAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Returning true consumes the search action, including for an empty keyword, which only
        // shows a toast.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchKeyword = searchEditText.text.toString()
            if (searchKeyword.isEmpty()) {
                ToastUtil2.showMessage("搜索的内容不能为空")
                return true
            }
            // Captured so the callback can tell whether the keyword changed while the request was
            // running.
            val key: String = searchKeyword
            searchAdapter.setData(null)
            searchService.showCallback(LoadingCallback2::class.java)
            // Runs on the io thread and rewrites the response in place. A non-200 code is thrown
            // as an exception, so the stream ends in onError instead of onSuccess.
            ApiService.getInstance().searchContactUsers(key).doOnNext {
                if (it.code == "200") {
                    if (!(it.result as List<ContactUserEntity>?).isNullOrEmpty()) {
                        if (!TextUtils.isEmpty(AppUtils.getCurrentAccount())) {
                            // 从结果中排除当前账号
                            (it.result as MutableList<ContactUserEntity>).removeAll { u -> u.smapUid == AppUtils.getCurrentAccount() || u.id == AppUtils.getCurrentAccount() || u.phone == AppUtils.getCurrentAccount() }
                        }
                        // Local matches are prepended, so after distinctBy a local entry wins over
                        // a remote one with the same id: remote [A, B] plus local [B'] gives [B',
                        // A, B] and then [B', A].
                        val matched = ContactRepository.INSTANCE.filterLocalContacts(key, searchedUsers)
                        (it.result as MutableList<ContactUserEntity>).addAll(0, matched)
                        // 根据ID去重并保持顺序
                        it.result = (it.result as List<ContactUserEntity>).distinctBy { u -> u.id }
                    } else {
                        it.result = ArrayList<ContactUserEntity>()
                    }
                } else {
                    throw Exception(it.message)
                }
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                RequestObserver(object : RequestCallback<Any> {
                    override fun onSuccess(o: Any?) {
                        val list = o as List<ContactUserEntity>
                        // A response for an outdated keyword is ignored, leaving the loading view
                        // for the newer request.
                        if (searchKeyword != key) return
                        list.forEach { u ->
                            u.isAdded = selectedUsers.values.any { su -> su.id == u.id }
                        }
                        if (list.isEmpty()) {
                            matchedCountText.text = "找不到该用户，请检查您输入的名字是否有误"
                            matchedCountText.setTextColor(
                                ContextCompat.getColor(
                                    rootView.context, ColorRes2.color_blue_7FFF
                                )
                            )
                            // The footer carries the not-found message, so it is shown only for an
                            // empty result.
                            footerView.visibility = View.VISIBLE
                        } else {
                            footerView.visibility = View.GONE
                        }
                        searchAdapter.setData(list)
                        searchService.showSuccess()
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onError(message: String?) {
                        ToastUtil2.showMessage(message)
                        searchService.showCallback(ErrorCallback2::class.java)
                    }

                    override fun onCancel() {
                    }

                    override fun onFinish() {
                    }
                })
            )
            AppUtils.hideKeyboard(rootView.context, searchEditText)
            return true
        }
        return false
    }


    // 加载当前部门的子部门与人员
    private fun loadContent() {
        // A reload that follows a failed first load also returns the panel to tree mode.
        if (firstLoad) {
            setSearchMode(true)
        }
        contentService.showCallback(LoadingCallback2::class.java)
        // Captured before subscribing so a response can be checked against a department chosen in
        // the meantime.
        val requestedDeptId = curDeptId
        val rootRequest = firstLoad
        val observable = if (firstLoad) {
            ApiService.getInstance().getOwnCorpContent()
        } else {
            ApiService.getInstance().getOwnCorpContentByDept(curDeptId)
        }

        observable.map(this::markAddedUsers).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(
                RequestObserver<ContactDeptListAndUserListEntity>(object : RequestCallback<Any> {
                    override fun onSuccess(o: Any?) {
                        // Root responses skip the stale check, because showDeptContent resets the
                        // current department from them.
                        if (!rootRequest && requestedDeptId != curDeptId) return
                        showDeptContent(o as ContactDeptListAndUserListEntity)
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onError(message: String?) {
                        ToastUtil2.showMessage(message)
                        contentService.showCallback(ErrorCallback2::class.java)
                    }

                    override fun onCancel() {
                    }

                    override fun onFinish() {
                    }
                })
            )
    }

    /**
     * Truncates the path to the chosen crumb: for example [root, A, B] with position 0 becomes
     * [root]. Cached content is shown directly, otherwise it is loaded again.
     */
    internal fun navigateTo(position: Int) {
        // 回退到导航中的指定层级
        deptNavAdapter.setData(deptNavAdapter.data.subList(0, position + 1))
        curDeptName = (deptNavAdapter.data[position] as IdNameEntity).name
        curDeptId = (deptNavAdapter.data[position] as IdNameEntity).deptId
        if (deptCache[curDeptId] == null) {
            // 缓存没有才重新加载
            loadContent()
        } else {
            showDeptContent(deptCache[curDeptId]!!)
        }
    }

    /**
     * On the first response the path is seeded from deptInfos, whose first entry becomes the
     * current department, or from a single fixed root entry when deptInfos is empty.
     */
    private fun showDeptContent(result: ContactDeptListAndUserListEntity) {
        // 初始化公司节点
        if (firstLoad) {
            if (!result.deptInfos.isNullOrEmpty()) {
                result.deptInfos.first().let {
                    curDeptId = it.deptId
                    curDeptName = it.name
                }
                deptNavAdapter.setData(result.deptInfos as List<Any>)
            } else {
                curDeptId = "00000000000000000000"
                curDeptName = "示例总部"
                deptNavAdapter.setData(mutableListOf<Any>(IdNameEntity().apply {
                    name = "示例总部"
                    deptId = "00000000000000000000"
                }))
            }
        }
        firstLoad = false
        // Stored under curDeptId, which after the first response is the id taken from deptInfos
        // rather than the id that was requested.
        deptCache[curDeptId] = result
        userAdapter.setData(result.user)
        // A null subDept becomes an empty list so the adapter always receives a list.
        deptAdapter.setNewData((result.subDept ?: ArrayList<Any>()) as List<Any>)
        // The empty view appears only when the department has neither users nor sub-departments.
        if (result.user.isNullOrEmpty() && result.subDept.isNullOrEmpty()) contentService.showCallback(
            EmptyCallback2::class.java
        ) else contentService.showSuccess()
    }

    /**
     * Runs in map on the io thread before results reach the UI. It marks users already in
     * selectedUsers and throws on a non-200 code so the observer shows the error view.
     */
    private fun markAddedUsers(it: HttpResultEntity<ContactDeptListAndUserListEntity>): HttpResultEntity<ContactDeptListAndUserListEntity> {
        if (it.code == "200") {
            if (!(it.result as ContactDeptListAndUserListEntity).user.isNullOrEmpty()) {
                if (selectedUsers.isNotEmpty()) {
                    (it.result as ContactDeptListAndUserListEntity).user.forEach { user ->
                        if (selectedUsers[user.id] != null) user.isAdded = true
                    }
                }
            }
        } else {
            throw Exception(it.message)
        }
        return it
    }


    /**
     * Supplies the local candidates that searches merge in front of remote results; the footer is
     * hidden but still takes up space.
     */
    fun setSearchResults(list: List<ContactUserEntity>) {
        searchedUsers.clear()
        searchedUsers.addAll(list)
        footerView.visibility = View.INVISIBLE
    }

    /**
     * Tree mode restores the empty view if both lists are empty. Search mode clears any content
     * state and swaps which containers are visible.
     */
    fun setSearchMode(showTree: Boolean) {
        if (showTree) {
            searchService.showSuccess()
            // 判断是否有数据，没有数据的时候展示对应的空布局
            if (userAdapter.data.isEmpty() && deptAdapter.data.isEmpty()) {
                contentService.showCallback(EmptyCallback2::class.java)
            } else {
                contentService.showSuccess()
            }
        } else {
            contentService.showSuccess()
        }
        // 搜索模式隐藏部门导航、user_dept与底部栏，显示搜索内容与取消按钮
        navigationView.visibility = if (showTree) View.VISIBLE else View.GONE
        userDeptView.visibility = if (showTree) View.VISIBLE else View.GONE
        footerView.visibility = if (showTree) View.VISIBLE else View.GONE
        searchContentView.visibility = if (showTree) View.GONE else View.VISIBLE
        cancelView.visibility = if (showTree) View.GONE else View.VISIBLE
    }

    /**
     * The listener only learns whether anything is selected, not the count.
     */
    private fun updateSelectedCount() {
        val count = selectedUsers.keys.count()
        showSelectedText.text = "查看已选成员（$count）"
        listener?.onSelectionChanged(count > 0)
    }

    /**
     * toList returns a new list, so callers get a snapshot in selection order.
     */
    fun getSelectedUsers(): List<ContactUserEntity> = selectedUsers.values.toList()

    /**
     * Detaches the keyboard listener, disposes every pending request and dismisses the dialog.
     * After dispose, the composite rejects any later subscriptions.
     */
    fun release() {
        activity.window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        disposables.dispose()
        selectDialog?.let { dialog ->
            if (dialog.isShowing) dialog.dismiss()
            selectDialog = null
        }
    }
}
