/*
 * Shows a list of saved member combinations inside a RecyclerView that has two headers and a
 * footer, and requests that list once while the view is being built. Construction inflates the
 * layout, attaches the headers and footer, and then starts the request. The request callback
 * toggles a loading indicator, refills the list, moves the createFlag 2 entry to the front, and
 * refreshes the adapter. Row shapes and the footer shape depend on that order and on the list
 * size. Clicks go to three optional listeners set by the host, and the pending request is disposed
 * when the view leaves the window.
 */
package com.evledex.asrsdk.ui.dispatch.widget

import android.content.Context
import android.graphics.Typeface
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evledex.asrsdk.bean.CombinationBean
import unnamed.ApiService
import unnamed.RequestObserver
import unnamed.DensityUtils
import unnamed.OnDispatchCenterViewVisibleListener
import unnamed.OnShowCombinationDetailViewListener
import unnamed.OnShowCombinationMemberListListener
import unnamed.R
import unnamed.RequestCallback
import unnamed.MultiItemDraggableAdapter
import cn.evledex.chad.library.adapter.base.BaseQuickAdapter
import cn.evledex.chad.library.adapter.base.BaseViewHolder
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class CombinationView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, 0) {

    private val layoutInflaterLazy by lazy {
        LayoutInflater.from(context)
    }

    /**
     * Holds the request subscription so onDetachedFromWindow can cancel it. After dispose(),
     * anything added is disposed at once. The list is only requested from init, so a view that is
     * attached again does not reload.
     */
    private val disposables = CompositeDisposable()

    /**
     * The adapter is constructed with this list and also given it through setNewData. onSuccess
     * refills it in place and then calls notifyDataSetChanged to redraw.
     */
    private val combinationBeans = mutableListOf<CombinationBean>()
    private val adapter = CombinationAdapter(combinationBeans)
    private var dispatchCenterViewListener: OnDispatchCenterViewVisibleListener? = null
    private var combinationDetailViewListener: OnShowCombinationDetailViewListener? = null
    private var combinationMemberListListener: OnShowCombinationMemberListListener? = null

    /**
     * Kept as a Lazy object rather than a delegate, so init reads it through .value. It is
     * inflated without a parent, and a click anywhere on the header asks the host to show the
     * dispatch center.
     */
    private val corporateDirectoryHeaderViewLazy = lazy {
        layoutInflaterLazy.inflate(R.layout.header_ast_task_dispatch_combination_corporate_directory, null, false).apply {
            setOnClickListener(::onCorporateDirectoryClick)
        }
    }

    /**
     * Section title built in code, with 15dp side margins and 16dp top and bottom margins; it sits
     * below the directory header.
     */
    private val contentTitleHeaderViewLazy = lazy {
        TextView(context).apply {
            context?.let {
                text = "• 常用成员组合"
                setTextColor(ContextCompat.getColor(context, R.color.color_gray_33))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                        .apply {
                            setMargins(
                                DensityUtils.dp2px(15f),
                                DensityUtils.dp2px(16f),
                                DensityUtils.dp2px(15f),
                                DensityUtils.dp2px(16f)
                            )
                        }
            }
        }
    }

    /**
     * Assigned in init from the footer just before updateCreateButtonBackground first runs; that
     * method throws if it runs before this assignment.
     */
    private lateinit var createCombinationLayout: LinearLayout

    init {
        // The layout is attached to this view first, because every later findViewById for
        // rvCombination and loading depends on it.
        layoutInflaterLazy.inflate(R.layout.dialog_ast_task_dispatch_combination, this, true)
        adapter.setNewData(combinationBeans)
        //create header view
        adapter.addHeaderView(corporateDirectoryHeaderViewLazy.value)
        adapter.addHeaderView(contentTitleHeaderViewLazy.value)
        //create footer view
        layoutInflaterLazy
                .inflate(R.layout.footer_craete_combination, null, false)
                .apply {
                    // The footer's root view takes the click, while only its inner
                    // llCreateCombination gets the shape. The list is still empty here, so the
                    // fully rounded shape is applied.
                    createCombinationLayout = findViewById(R.id.llCreateCombination)
                    updateCreateButtonBackground()
                    setOnClickListener(::onCreateCombinationClick)
                }
                .let { footerView -> adapter.addFooterView(footerView) }

        //init adapter
        findViewById<RecyclerView>(R.id.rvCombination).adapter = adapter

        //init data
        getCombinationList()
    }

    /**
     * Requests the groups on the io scheduler and delivers callbacks on the main thread, where the
     * view changes below must happen. Every exit path (success, error, cancel, finish) calls
     * stopLoading, and a repeated call leaves the same state.
     */
    private fun getCombinationList() {
        object : RequestCallback<Any> {
            override fun onSubscribe(he: Disposable) {
                disposables.add(he)
                startLoading()
            }

            override fun onError(s: String?) {
                stopLoading()
            }

            /**
             * A null result skips refilling the list but still hides the loading view and notifies
             * the adapter, so the existing rows stay.
             */
            override fun onSuccess(o: Any?) {
                @Suppress("UNCHECKED_CAST")
                (o as List<CombinationBean>?)?.run {
                    forEach { bean ->
                        bean.generateDisplayMemberName()
                    }
                    // The list is replaced rather than appended to, so a repeated success never
                    // duplicates rows. The reorder must follow the fill because it searches the
                    // new contents.
                    combinationBeans.clear()
                    combinationBeans.addAll(this)
                    moveCreatedItemToTop()
                }
                // stopLoading reruns updateCreateButtonBackground, so it must come after the
                // refill for the footer shape to match the new size.
                stopLoading()
                adapter.notifyDataSetChanged()
            }

            override fun onCancel() {
                stopLoading()
            }

            override fun onFinish() {
                stopLoading()
            }

        }.let { callback ->
            ApiService.getInstance().getUserGroupsList(1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(RequestObserver(callback))
        }
    }

    /**
     * Uses the fully rounded shape when the footer stands alone or follows only the createFlag 2
     * entry, and the bottom-rounded shape otherwise. Example: [] or [X(flag 2)] gives the round
     * shape, and [X(flag 2), Y] gives the bottom shape.
     */
    fun updateCreateButtonBackground() {
        createCombinationLayout.background = ContextCompat.getDrawable(
                context!!, if (combinationBeans.isEmpty() || (combinationBeans.size == 1 && combinationBeans[0].createFlag == 2)) {
            R.drawable.shape_ast_task_dispatch_round
        } else {
            R.drawable.shape_item_ast_task_dispatch_round_bottom
        }
        )
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposables.dispose()
    }

    fun setOnDispatchCenterViewVisibleListener(listener: OnDispatchCenterViewVisibleListener) {
        dispatchCenterViewListener = listener
    }

    fun setOnShowCombinationDetailViewListener(listener: OnShowCombinationDetailViewListener) {
        combinationDetailViewListener = listener
    }

    fun setOnShowCombinationMemberListListener(listener: OnShowCombinationMemberListListener) {
        combinationMemberListListener = listener
    }

    /**
     * Opens the detail view in create mode by passing true with no bean. The edit icon instead
     * passes false together with its row's bean.
     */
    private fun onCreateCombinationClick(v: View) {
        combinationDetailViewListener?.onShowCombinationDetailView(true, null)
    }

    /**
     * The loading view appears through showWithDelay, while the list is hidden at once.
     */
    private fun startLoading() {
        findViewById<AstDelayLoading>(R.id.loading).showWithDelay()
        findViewById<RecyclerView>(R.id.rvCombination).visibility = View.GONE
    }

    /**
     * Hides the loading view, sets its ready flag, shows the list again and refreshes the footer
     * shape.
     */
    private fun stopLoading() {
        findViewById<AstDelayLoading>(R.id.loading).apply {
            visibility = View.GONE
            ready = true
        }
        findViewById<RecyclerView>(R.id.rvCombination).visibility = View.VISIBLE

        updateCreateButtonBackground()
    }

    /**
     * Moves only the first bean with createFlag 2 to index 0 and leaves the others in order:
     * [A(1), B(2), C(2)] becomes [B, A, C]. Nothing changes if no bean has that flag.
     */
    private fun moveCreatedItemToTop() {
        combinationBeans.find { bean ->
            bean.createFlag == 2
        }?.let { createdItem ->
            combinationBeans.remove(createdItem)
            combinationBeans.add(0, createdItem)
        }
    }

    private fun onCorporateDirectoryClick(v: View) {
        dispatchCenterViewListener?.showDispatchCenterView()
    }

    /**
     * An inner class so row clicks can reach the outer view's listeners. The row's view type picks
     * the layout: type 1 rows get a shape that depends on position plus an edit icon, and type 2
     * rows show only the name and members.
     */
    inner class CombinationAdapter(
            data: MutableList<CombinationBean>
    ) : MultiItemDraggableAdapter<CombinationBean, BaseViewHolder>(data) {
        init {
            // addItemType maps view type 1 and view type 2 to separate item layouts.
            onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, view, position -> onMemberListClick(adapter, view, position) }
            addItemType(
                    1, R.layout.item_ast_task_dispatch_combination
            )
            addItemType(
                    2, R.layout.item_last_ast_task_dispatch_combination
            )
        }

        override fun convert(helper: BaseViewHolder, item: CombinationBean?) {
            val combinationBean = item
            when (helper.itemViewType) {
                1 -> {
                    // Parsed as a || (b && c). The item is top-rounded at offset 0 from getHeaderLayoutCount(), or at
                    // offset 1 when mData[0] has createFlag 2.
                    val drawableShape = if (helper.adapterPosition - getHeaderLayoutCount() == 0
                            || helper.adapterPosition - getHeaderLayoutCount() == 1 && (mData[0] as CombinationBean).createFlag == 2) {
                        //顶部圆角
                        R.drawable.shape_item_ast_task_dispatch_round_top
                    } else {
                        R.drawable.shape_item_ast_task_dispatch_round_middle
                    }
                    // Example with the two headers: adapterPosition 2 is offset 0 and gets the top
                    // shape. When mData[0] has createFlag 2, position 3 (offset 1) also gets it.
                    helper.getView<ConstraintLayout>(R.id.root).background =
                            ContextCompat.getDrawable(
                                    mContext, drawableShape
                            )
                    helper.getView<TextView>(R.id.tvCombinationName).text =
                            combinationBean?.name
                    helper.getView<TextView>(R.id.tvMember).text =
                            combinationBean?.displayMemberName
                    // The listener is set again on every bind, so a recycled row edits the bean it
                    // now shows.
                    helper.getView<ImageView>(R.id.ivEdit)
                            .setOnClickListener { onCombinationDetailClick(combinationBean) }
                }
                2 -> {
                    helper.getView<TextView>(R.id.tvCombinationName).text = combinationBean?.name
                    helper.getView<TextView>(R.id.tvMember).text = combinationBean?.displayMemberName
                }
            }
        }

        private fun onCombinationDetailClick(
                bean: CombinationBean?
        ) {
            combinationDetailViewListener?.onShowCombinationDetailView(false, bean)
        }

        private fun onMemberListClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
        ) {
            // Indexes mData directly with the position passed to the click listener and hands that
            // bean to the host.
            combinationMemberListListener?.onShowCombinationMemberList(mData[position] as CombinationBean)
        }
    }

}
