/*
 * Shows a searchable, filterable list of voice conversion records and keeps each item's status
 * current. initData wires the search box, pull-to-refresh, a filter popup and a back-to-top button
 * to a VoiceListPresenter, then starts the first load. The presenter answers through onDataLoaded,
 * onDataReloaded, onError, markCompleted and markFailed, which replace or patch mAdapter's data.
 * EventBus subscribers feed status changes and reload requests into the same paths. selectedFilter
 * is the filter last requested, and appliedFilter only follows it once onDataLoaded runs, so the
 * popup marks the filter whose data is on screen.
 */
package com.evledex.asrsdk.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import ixbevio.BaseAstListActivity
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity
import com.evledex.asrsdk.utils.ast.view.SearchView
import org.greenrobot.eventbus.ThreadMode
import unnamed.AstRecordItem
import unnamed.BaseContactAdapter
import unnamed.BasePresenter
import unnamed.RecordPresenter
import unnamed.ClearEvent
import unnamed.ClickUtils
import unnamed.TextChangeListener
import unnamed.ColorRes2
import unnamed.DensityUtils
import unnamed.DrawableIds2
import unnamed.IdRes
import unnamed.ResourceIds
import unnamed.ViewIds
import org.greenrobot.eventbus.Subscribe
import unnamed.AppUtils
import unnamed.VoiceStatusEvent
import unnamed.VoiceUpdateEvent
import unnamed.VoiceListPresenter
import unnamed.VoiceListPresenterImpl
import unnamed.VoiceListView

class VoiceListActivity : BaseAstListActivity<RecordPresenter<*>>(), VoiceListView {

    @JvmField
    var selectedFilter = 0
    /**
     * Copied from selectedFilter only in onDataLoaded, and read by the popup to choose the
     * highlighted row. onError leaves it alone, so after a failed load the popup still marks the
     * previous filter, which matches the list still shown.
     */
    @JvmField
    var appliedFilter = 0

    companion object {
        /**
         * Starts the screen with no extras, so each new instance begins with filter 0.
         */
        fun start(ctx: Context) {
            ctx.startActivity(Intent(ctx, VoiceListActivity::class.java))
        }
    }

    override fun getLayoutId(): Int = ResourceIds.activity_ast_voice_list

    /**
     * The presenter gets this activity as its view, so its callbacks land in the VoiceListView
     * overrides below. Every later cast of mPresenter to VoiceListPresenter relies on this
     * concrete type.
     */
    override fun createPresenter(): RecordPresenter<*> = VoiceListPresenterImpl(this)

    override fun initData() {
        // Each text change goes straight to the presenter's search. The presenter can read the
        // current query back through getSearchText.
        findViewById<SearchView>(IdRes.etSearch).addTextChangedListener(TextChangeListener { text ->
            (mPresenter as VoiceListPresenter).search(text)
        })

        ClickUtils.setOnSafeClickListener(findViewById<ImageView>(IdRes.iv_back)) { finish() }

        // Pull-to-refresh reloads with selectedFilter and passes true, as the filter rows and
        // ClearEvent do. Only the initial load passes false.
        findViewById<SwipeRefreshLayout>(IdRes.refreshLayout).setOnRefreshListener {
            (mPresenter as VoiceListPresenter).loadVoices(true, selectedFilter)
        }

        // Binds rvList to the adapter's load-more handling. The load-more state is closed again by
        // loadMoreComplete in stopRefreshing and onDataReloaded.
        mAdapter.setOnLoadMoreListener(
            BaseContactAdapter.OnLoadMoreListener {},
            findViewById<RecyclerView>(IdRes.rvList)
        )
        // Vertical scrolling is checked against isScrollEnabled on every call, so toggling that
        // flag takes effect without replacing the layout manager.
        findViewById<RecyclerView>(IdRes.rvList).layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean = isScrollEnabled
        }

        // The popup is inflated anew on every tap, so no checkmarks or colours carry over between
        // openings. The icon switches to its selected drawable while the popup is open; a row tap
        // or a dismissal puts the black variant back.
        findViewById<ImageView>(IdRes.ivRightScreening).setOnClickListener {
            AppUtils.hideKeyboard(context, findViewById<SearchView>(IdRes.etSearch))
            findViewById<ImageView>(IdRes.ivRightScreening).setImageResource(DrawableIds2.icon_head_screening_selected)
            val popupItemView = LayoutInflater.from(this)
                .inflate(ResourceIds.popup_ast_voice_history_list_type_screening, null)
            val rlAll = popupItemView.findViewById<RelativeLayout>(IdRes.rl_all)
            val rlRealTimeTransfer = popupItemView.findViewById<RelativeLayout>(IdRes.rl_real_time_transfer)
            val rlRecordingTrans = popupItemView.findViewById<RelativeLayout>(IdRes.rl_recording_the_transcription)
            val rlVoiceShorthand = popupItemView.findViewById<RelativeLayout>(IdRes.rl_voice_shorthand)
            val rlThirdPartyImport = popupItemView.findViewById<RelativeLayout>(IdRes.rl_third_party_import)
            val rlFineAlignmentTasks = popupItemView.findViewById<RelativeLayout>(IdRes.rl_fine_alignment_tasks)
            val ivAll = popupItemView.findViewById<ImageView>(IdRes.iv_all)
            val ivRealTitme = popupItemView.findViewById<ImageView>(IdRes.iv_real_time_transfer)
            val ivRecording = popupItemView.findViewById<ImageView>(IdRes.iv_recording_the_transcription)
            val ivVoiceShorthand = popupItemView.findViewById<ImageView>(IdRes.iv_voice_shorthand)
            val ivThirdPartyImport = popupItemView.findViewById<ImageView>(IdRes.iv_third_party_import)
            val ivFineAlignmentTasks = popupItemView.findViewById<ImageView>(IdRes.iv_fine_alignment_tasks)
            val tvAll = popupItemView.findViewById<TextView>(IdRes.tv_all)
            val tvRealTime = popupItemView.findViewById<TextView>(IdRes.tv_real_time_transfer)
            val tvRecording = popupItemView.findViewById<TextView>(IdRes.tv_recording_the_transcription)
            val tvVoiceShorthand = popupItemView.findViewById<TextView>(IdRes.tv_voice_shorthand)
            val tvThirdPartyImport = popupItemView.findViewById<TextView>(IdRes.tv_third_party_import)
            val tvFineAlignmentTasks = popupItemView.findViewById<TextView>(IdRes.tv_fine_alignment_tasks)
            // Every marker is hidden and every label set to the unselected colour first. The when
            // below then only has to mark the one active row.
            ivAll.visibility = View.INVISIBLE
            ivRealTitme.visibility = View.INVISIBLE
            ivRecording.visibility = View.INVISIBLE
            ivVoiceShorthand.visibility = View.INVISIBLE
            ivThirdPartyImport.visibility = View.INVISIBLE
            ivFineAlignmentTasks.visibility = View.INVISIBLE
            tvAll.setTextColor(ContextCompat.getColor(this, ColorRes2.color_FF3333))
            tvRealTime.setTextColor(ContextCompat.getColor(this, ColorRes2.color_FF3333))
            tvRecording.setTextColor(ContextCompat.getColor(this, ColorRes2.color_FF3333))
            tvVoiceShorthand.setTextColor(ContextCompat.getColor(this, ColorRes2.color_FF3333))
            tvThirdPartyImport.setTextColor(ContextCompat.getColor(this, ColorRes2.color_FF3333))
            tvFineAlignmentTasks.setTextColor(ContextCompat.getColor(this, ColorRes2.color_FF3333))
            // When fine alignment is disabled the row is GONE, so filter 5 cannot be chosen from
            // the popup.
            if (AppUtils.isFineAlignmentEnabled()) {
                rlFineAlignmentTasks.visibility = View.VISIBLE
            } else {
                rlFineAlignmentTasks.visibility = View.GONE
            }
            // Uses appliedFilter, not selectedFilter. If row 2 is tapped and that load fails,
            // reopening the popup still marks the row of the data on screen. A value outside 0..5
            // leaves no row marked.
            when (appliedFilter) {
                0 -> {
                    ivAll.visibility = View.VISIBLE
                    tvAll.setTextColor(ContextCompat.getColor(this, ColorRes2.color_517BF3))
                }
                1 -> {
                    ivRealTitme.visibility = View.VISIBLE
                    tvRealTime.setTextColor(ContextCompat.getColor(this, ColorRes2.color_517BF3))
                }
                2 -> {
                    ivRecording.visibility = View.VISIBLE
                    tvRecording.setTextColor(ContextCompat.getColor(this, ColorRes2.color_517BF3))
                }
                3 -> {
                    ivVoiceShorthand.visibility = View.VISIBLE
                    tvVoiceShorthand.setTextColor(ContextCompat.getColor(this, ColorRes2.color_517BF3))
                }
                4 -> {
                    ivThirdPartyImport.visibility = View.VISIBLE
                    tvThirdPartyImport.setTextColor(ContextCompat.getColor(this, ColorRes2.color_517BF3))
                }
                5 -> {
                    ivFineAlignmentTasks.visibility = View.VISIBLE
                    tvFineAlignmentTasks.setTextColor(ContextCompat.getColor(this, ColorRes2.color_517BF3))
                }
                else -> {}
            }
            // The popup has a fixed size of 165 x 262 dp, converted to pixels by DensityUtils.dp.
            val popupWindow = PopupWindow(
                popupItemView,
                DensityUtils.dp(this, 165f),
                DensityUtils.dp(this, 262f)
            )
            // With a background drawable, focusable and outside-touchable all set, a touch outside
            // the popup or the back key closes it and fires the dismiss listener.
            popupWindow.setBackgroundDrawable(resources.getDrawable(android.R.color.transparent))
            popupWindow.isFocusable = true
            popupWindow.isOutsideTouchable = true
            // x is the icon's screen x minus half the popup width minus 10 px; y is the icon's
            // screen y plus a fifth of the popup height minus 10 px. Example at 3x density (495 x
            // 786 px), with the icon at (900, 60): x = 900 - 247 - 10 = 643 and y = 60 + 157 - 10
            // = 207.
            val location = IntArray(2)
            findViewById<ImageView>(IdRes.ivRightScreening).getLocationOnScreen(location)
            popupWindow.showAtLocation(
                findViewById<ImageView>(IdRes.ivRightScreening),
                Gravity.NO_GRAVITY,
                location[0] - popupWindow.width / 2 - 10,
                location[1] + popupWindow.height / 5 - 10
            )
            // The window alpha is set to 1, so the background is not dimmed. restoreWindowAlpha
            // writes 1 again on dismiss and also resets the icon.
            val lp = window.attributes
            lp.alpha = 1f
            window.attributes = lp
            popupWindow.setOnDismissListener { restoreWindowAlpha(lp) }

            // Each of the six row handlers differs only in the filter value. It stores the value,
            // shows the refresh spinner, reloads, dismisses the popup and resets the icon.
            // appliedFilter is not touched here; it changes only when onDataLoaded arrives.
            rlAll.setOnClickListener {
                selectedFilter = 0
                findViewById<SwipeRefreshLayout>(IdRes.refreshLayout).isRefreshing = true
                (mPresenter as VoiceListPresenter).loadVoices(true, selectedFilter)
                popupWindow.dismiss()
                findViewById<ImageView>(IdRes.ivRightScreening).setImageResource(DrawableIds2.icon_head_screening_selected_black)
            }
            rlRealTimeTransfer.setOnClickListener {
                selectedFilter = 1
                findViewById<SwipeRefreshLayout>(IdRes.refreshLayout).isRefreshing = true
                (mPresenter as VoiceListPresenter).loadVoices(true, selectedFilter)
                popupWindow.dismiss()
                findViewById<ImageView>(IdRes.ivRightScreening).setImageResource(DrawableIds2.icon_head_screening_selected_black)
            }
            rlRecordingTrans.setOnClickListener {
                selectedFilter = 2
                findViewById<SwipeRefreshLayout>(IdRes.refreshLayout).isRefreshing = true
                (mPresenter as VoiceListPresenter).loadVoices(true, selectedFilter)
                popupWindow.dismiss()
                findViewById<ImageView>(IdRes.ivRightScreening).setImageResource(DrawableIds2.icon_head_screening_selected_black)
            }
            rlVoiceShorthand.setOnClickListener {
                selectedFilter = 3
                findViewById<SwipeRefreshLayout>(IdRes.refreshLayout).isRefreshing = true
                (mPresenter as VoiceListPresenter).loadVoices(true, selectedFilter)
                popupWindow.dismiss()
                findViewById<ImageView>(IdRes.ivRightScreening).setImageResource(DrawableIds2.icon_head_screening_selected_black)
            }
            rlThirdPartyImport.setOnClickListener {
                selectedFilter = 4
                findViewById<SwipeRefreshLayout>(IdRes.refreshLayout).isRefreshing = true
                (mPresenter as VoiceListPresenter).loadVoices(true, selectedFilter)
                popupWindow.dismiss()
                findViewById<ImageView>(IdRes.ivRightScreening).setImageResource(DrawableIds2.icon_head_screening_selected_black)
            }
            rlFineAlignmentTasks.setOnClickListener {
                selectedFilter = 5
                findViewById<SwipeRefreshLayout>(IdRes.refreshLayout).isRefreshing = true
                (mPresenter as VoiceListPresenter).loadVoices(true, selectedFilter)
                popupWindow.dismiss()
                findViewById<ImageView>(IdRes.ivRightScreening).setImageResource(DrawableIds2.icon_head_screening_selected_black)
            }
        }

        // The back-to-top button starts hidden, and the scroll listener below shows it once the
        // list has left the top.
        findViewById<ImageView>(IdRes.ivToTop).setOnClickListener { findViewById<RecyclerView>(IdRes.rvList).smoothScrollToPosition(0) }
        findViewById<ImageView>(IdRes.ivToTop).visibility = View.GONE
        findViewById<RecyclerView>(IdRes.rvList).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (findViewById<RecyclerView>(IdRes.rvList).layoutManager != null) {
                    val layoutManager =
                        findViewById<RecyclerView>(IdRes.rvList).layoutManager as LinearLayoutManager
                    // The offset is estimated as position times the first visible item's height,
                    // minus that item's top, which assumes all rows are the same height. Example:
                    // position 3, height 200, top -50 gives 600 + 50 = 650, so the button shows.
                    // At the very top, position 0 with top 0 gives 0, so it hides.
                    val position = layoutManager.findFirstVisibleItemPosition()
                    val firstVisiableChildView = layoutManager.findViewByPosition(position)
                    val itemHeight = firstVisiableChildView?.height ?: 0
                    // Approximate scroll offset from the first visible item
                    val scrollY = position * itemHeight - (firstVisiableChildView?.top ?: 0)
                    findViewById<ImageView>(IdRes.ivToTop).visibility = if (scrollY <= 0) View.GONE else View.VISIBLE
                }
            }
        })
        // The inherited loading view is removed before the adapter is attached.
        rootView.removeView(findViewById(ViewIds.loadingView))
        // The adapter is attached before the first load, so results have a view to land in.
        // openLoadMore is called after that load request.
        findViewById<RecyclerView>(IdRes.rvList).adapter = mAdapter
        (mPresenter as VoiceListPresenter).loadVoices(false, selectedFilter)
        mAdapter.openLoadMore()
    }

    /**
     * Commits the requested filter as applied, replaces the list, then stops both the spinner and
     * the load-more state.
     */
    override fun onDataLoaded(list: List<ConvertRecordEntity>) {
        appliedFilter = selectedFilter
        mAdapter.setData(list)
        stopRefreshing()
    }

    /**
     * Replaces the list and ends load-more only. It does not change appliedFilter or the refresh
     * spinner.
     */
    override fun onDataReloaded(list: List<ConvertRecordEntity>) {
        mAdapter.setData(list)
        mAdapter.loadMoreComplete()
    }

    /**
     * The message is ignored. Only the spinner and load-more state are reset; the list and
     * appliedFilter keep their previous values.
     */
    override fun onError(str: String) {
        stopRefreshing()
    }

    override fun dismissLoading() = helper.dismiss()

    override fun getSearchText(): String = findViewById<SearchView>(IdRes.etSearch).text.toString()

    @SuppressLint("NotifyDataSetChanged")
    override fun markCompleted(completeList: List<ConvertRecordEntity>) {
        for (convertRecordEntity in completeList) {
            val item = mAdapter.data.firstOrNull { it.id == convertRecordEntity.id }
            if (item != null) {
                item.voiceStatus = convertRecordEntity.voiceStatus
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun markFailed(failList: List<ConvertRecordEntity>) {
        for (convertRecordEntity in failList) {
            val item = mAdapter.data.firstOrNull { it.id == convertRecordEntity.id }
            if (item != null) {
                item.voiceStatus = convertRecordEntity.voiceStatus
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Matches by appFileID, unlike markCompleted and markFailed, which match by id. super runs
     * before the local adapter update.
     */
    override fun onItemProgress(appFileID: String, status: Int) {
        super.onItemProgress(appFileID, status)
        updateVoiceStatus(mAdapter, appFileID, status)
    }

    override fun createAdapter(): AstRecordItem = AstRecordItem(2)

    override fun onCreate(savedInstanceState: Bundle?) {
        // mAdapter is used only after super.onCreate. The empty layout shows whenever the adapter
        // has no records.
        super.onCreate(savedInstanceState)
        val inflate = View.inflate(this, ResourceIds.layout_record_list_empty, null)
        mAdapter.setEmptyView(inflate)
    }

    override fun onDestroy() {
        // The presenter is released after the base class has finished its own teardown.
        super.onDestroy()
        (mPresenter as VoiceListPresenter).release()
    }

    /**
     * Delivered on the main thread so adapter changes happen there. updateItemOnAdapter returns
     * null when the item is not in the list, so the presenter is told only about displayed items.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewFlagChangedEvent(event: VoiceUpdateEvent) {
        val entity = updateItemOnAdapter(mAdapter, event) ?: return
        (mPresenter as VoiceListPresenter).updateFlag(entity)
    }

    /**
     * Sends event-driven status changes through onItemProgress, the same path the presenter's
     * progress uses.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateConvertRecordVoiceStatus(event: VoiceStatusEvent) {
        onItemProgress(event.appFileID, event.status)
    }

    /**
     * A ClearEvent forces a visible reload with the current filter, which ends in onDataLoaded or
     * onError.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ClearEvent) {
        findViewById<SwipeRefreshLayout>(IdRes.refreshLayout).isRefreshing = true
        (mPresenter as VoiceListPresenter).loadVoices(true, selectedFilter)
    }

    /**
     * The spinner is cleared only when it is running, but loadMoreComplete always runs, so every
     * load result also closes any pending load-more.
     */
    fun stopRefreshing() {
        if (findViewById<SwipeRefreshLayout>(IdRes.refreshLayout).isRefreshing) {
            findViewById<SwipeRefreshLayout>(IdRes.refreshLayout).isRefreshing = false
        }
        mAdapter.loadMoreComplete()
    }

    /**
     * Runs on every dismissal, whether a row was tapped or the user touched outside. That keeps
     * the alpha and the icon consistent.
     */
    private fun restoreWindowAlpha(params: WindowManager.LayoutParams) {
        params.alpha = 1f
        window.attributes = params
        findViewById<ImageView>(IdRes.ivRightScreening).setImageResource(DrawableIds2.icon_head_screening_selected_black)
    }

    /**
     * Updates the first item whose appFileID matches and returns quietly if none does. The adapter
     * position adds headerLayoutCount: with 1 header and the item at data index 4, position 5 is
     * refreshed.
     */
    private fun updateVoiceStatus(adapter: AstRecordItem, appFileID: String, status: Int) {
        val entity = adapter.data.firstOrNull { it.appFileID == appFileID } ?: return
        entity.voiceStatus = status
        adapter.notifyItemChanged(adapter.headerLayoutCount + adapter.data.indexOf(entity))
    }
}
