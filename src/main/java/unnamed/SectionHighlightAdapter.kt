/*
 * Shows transcript sections (SectionBean) in a RecyclerView inside a NestedScrollView, draws each
 * section's text with a playback highlight and search-match highlights, and shows each section's
 * dispatch and reject status row. Playback time comes in through updatePlayPosition. It picks the
 * section from the time-to-position maps (filled by setPlayPosCaches or buildPlayPosIndex) and the
 * text span from parsePlayTime, then rebinds rows so that convert and highlightKeywords repaint
 * them. A tap on the text works the other way: it turns a character offset into a play time and
 * passes it to onTouch. Search state (keyword, keywordCount, curSearchIndex and the current and
 * previous section and match indices) is built by search, advanced by moveSearchIndex and reset by
 * clearSearch. A main-looper Handler reposts autoScrollTask to keep the playing line in view,
 * which needs setScrollViews to have run first. isFilterMode chooses between sectionContent and
 * sectionFilterContent and their caches everywhere.
 */
package unnamed

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.support.v4.content.ContextCompat
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import ixbevio.HighlightHelper
import com.evledex.asrsdk.bean.ast.EditorUpdateEntity
import com.evledex.asrsdk.bean.ast.EditorUpdateVoiceRequest
import com.evledex.asrsdk.bean.ast.ResultVoice
import com.evledex.asrsdk.bean.ast.SectionBean
import unnamed.AppUtils.getUserId
import java.util.ArrayList
import java.util.concurrent.ConcurrentSkipListMap

/**
 * onTouch receives the play position worked out from a tap on section text. searchCallback
 * receives the current match index and the total match count after search and after each
 * successful moveSearchIndex.
 */
class SectionHighlightAdapter(
    private val onTouch: (position: Long) -> Unit,
    private val searchCallback: (currentIndex: Int, total: Int) -> Unit
) : BaseContactAdapter<SectionBean, AdapterHelper>(LayoutIds.item_ast_section, null) {
    /**
     * 是否筛选模式：转写 or 过滤
     */
    private var isFilterMode = false

    /**
     * 搜索关键词
     */
    var keyword: String? = null

    /**
     * 当前播放的文字，其长度即播放高亮的长度
     */
    var curTimeText: String? = null
    /**
     * Total matches of the current keyword across all sections. search adds to it, clearSearch
     * sets it to 0, and moveSearchIndex uses it as the modulus for wrapping.
     */
    var keywordCount = 0

    /**
     * Holds the last time given to updatePlayPosition, or the time worked out from a tap in the
     * touch handler.
     */
    var playPosition = 0L
    /**
     * startAutoScroll sets this and stopAutoScroll clears it. It gates both the playback highlight
     * in highlightKeywords and any scrolling by autoScrollTask.
     */
    var isSearching = false

    /**
     * Top offset of each section inside nestedScrollView, indexed by adapter position. It is added
     * to a line's top to get a scroll target, and it is lateinit, so reading it before
     * setScrollViews throws.
     */
    lateinit var itemTops: List<Int>

    /**
     *TextView 列表
     */
    lateinit var sectionTextViews: List<TextView>

    /**
     * 滚动容器
     */
    lateinit var nestedScrollView: NestedScrollView

    /**
     * Updated by the scroll listener added in onAttachedToRecyclerView. autoScrollTask reads
     * mRecyclerView.scrollState directly rather than this field.
     */
    var scrollState = RecyclerView.SCROLL_STATE_IDLE

    /**
     * Created on first use. It is used only by the touch handler, to map a tapped character offset
     * to a play time through findFloorIndex.
     */
    private val sdk by lazy { HighlightHelper() }

    /**
     * 上一次播放的段落的下标
     * */
    var prevItemPos = -1

    /**
     * 当前播放的段落的下标
     * */
    var curItemPos = -1

    /**当前播放文字在段落中的偏移量，用于以高亮的颜色显示*/
    var curOffset = -1

    /**
     * 当前搜索关键词在全部搜索结果中的索引
     * */
    var curSearchIndex = -1

    /**
     * 当前搜索的关键字在当前段落中的索引下标，用于标红
     * */
    var curKeyPosIndex = -1

    /**
     * 之前搜索的关键字在之前段落中的索引下标，用于恢复常态
     * */
    var prevKeyPosIndex = -1

    /**
     * 当前搜索的关键字在段落列表中的索引下标，用于判断当前搜索的关键字所处段落
     * */
    var curSectionIndex = -1

    /**
     * 上次搜索的关键字在段落列表中的索引下标，用于判断上次搜索的关键字所处段落
     * */
    var prevSectionIndex = -1

    /**
     * 播放时间戳缓存：<时间戳, 段落Adapter下标>
     * */
    private val playPosToItemPos = ConcurrentSkipListMap<Long, Int>()

    /**
     * 播放时间戳缓存：过滤模式
     * <时间戳, 段落Adapter下标>
     * */
    private val filterPlayPosToItemPos = ConcurrentSkipListMap<Long, Int>()

    /**
     * Bound to the main looper, so autoScrollTask and its reposts run on the UI thread, where
     * views may be scrolled.
     */
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * Once posted, this reposts itself every 500 ms. It scrolls only when a playing section is
     * known, no keyword is set, the list is idle and isSearching is true. Each caller runs
     * removeCallbacks before postDelayed, so only one copy stays pending.
     */
    private val autoScrollTask: Runnable = object : Runnable { override fun run() {
        // 滚动到当前播放位置
        if (curItemPos != -1 && curItemPos < data.size) {
            if (keyword == null) {
                if (mRecyclerView.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (isSearching) {
                        // sectionTextViews and itemTops are indexed by adapter position, so both
                        // need an entry for every data item.
                        val targetView = sectionTextViews[curItemPos]
                        // 当前播放位置矩形
                        val rect = getLineRect(targetView, curOffset)
                        // The target is the section top plus the top of the line that holds
                        // curOffset, minus 200 px, so that line sits 200 px below the top edge.
                        // For example, itemTops 1000 and rect.top 60 give scrollTo(0, 860).
                        nestedScrollView.scrollTo(0, itemTops[curItemPos] + rect.top - 200)
                    }
                }
            }
        }
        // The task is reposted even when every check above fails, so the loop keeps running until
        // removeCallbacks is called.
        handler.postDelayed(this, 500)
    } }

    /**
     * 根据 wordList 生成修正消息体
     */
    fun buildVoiceRequest(
        appFileId: String, id: String, list: List<ResultVoice.ResultDtoListBean>
    ): EditorUpdateVoiceRequest {
        // Builds one entity keyed by the first word's id. list[0] needs a non-empty list, so
        // callers must pass at least one word.
        val wordList = ArrayList<EditorUpdateEntity>().apply {
            add(EditorUpdateEntity(list, list[0].id.toString()))
        }
        return EditorUpdateVoiceRequest(
            appFileId, id, wordList, getUserId()
        )
    }

    /**
     * 根据全部段落的 wordList 构造修正消息体
     */
    fun buildRequestForAll(appFileId: String, id: String): EditorUpdateVoiceRequest {
        // Builds one entity per section that has words, keyed by that section's first word id.
        // Sections with null or empty words are skipped. For example, words [a,b], [], [c] give
        // two entities keyed by a.id and c.id.
        val wordList = ArrayList<EditorUpdateEntity>()
        data.forEach {
            it.words?.run {
                if (isNotEmpty()) {
                    wordList.add(EditorUpdateEntity(this, get(0).id.toString()))
                }
            }
        }
        return EditorUpdateVoiceRequest(
            appFileId, id, wordList, getUserId()
        )
    }

    /**
     * Flattens every section's words in order into a new list and puts replaces where the section
     * at index section would be. If section matches no index, nothing is replaced and the result
     * is simply all words. data itself is not changed.
     */
    fun replaceWordList(
        section: Int,
        replaces: MutableList<ResultVoice.ResultDtoListBean>
    ): MutableList<ResultVoice.ResultDtoListBean> {
        val wordList = mutableListOf<ResultVoice.ResultDtoListBean>()
        data.forEachIndexed { index, sectionBean ->
            if (index != section) {
                wordList.addAll(sectionBean.words)
            } else {
                wordList.addAll(replaces)
            }
        }
        return wordList
    }

    /**根据播放时间查缓存，解析出当前播放的文字与偏移量
     * @return [0]: 当前播放的文字，[1]: 偏移量；查不到时返回 null
     * */
    private fun parsePlayTime(
        curProgress: Long,
        playTimeCaches: ConcurrentSkipListMap<Long, String>,
        playTimeFilterCaches: ConcurrentSkipListMap<Long, String>
    ): List<String>? {
        // Looks up the cache for the current mode and splits the value at its first "-" into the
        // text and its offset. For example, "hello-12" gives ["hello", "12"]. The result is null
        // when the lookup gives null.
        var index: List<String>? = null
        val timeText = if (isFilterMode) {
            HighlightHelper.findHigherCache(playTimeFilterCaches, curProgress)
        } else HighlightHelper.findHigherCache(playTimeCaches, curProgress)
        if (timeText != null) {
            val split = timeText.indexOf("-")
            val curTimeText = timeText.substring(0, split)
            val curOffset = timeText.substring(split + 1, timeText.length)
            index = listOf(curTimeText, curOffset)
        }
        return index
    }

    /**
     * 设置段落的驳回状态，并同步到其后未指定精校人的段落
     */
    fun setRejectStatus(
        status: Int,
        section: Int
    ) {
        // Sets the reject status on section and copies it forward to each following section until
        // one with a non-null editUsername. Status 2 also resets status to 0. affectedCount counts
        // section plus each updated follower, so the notified range covers exactly the changed
        // rows.
        data[section].reject = status
        if (status == 2) {
            data[section].status = 0
        }
        var frontPointer = section + 1
        val data = data
        val dataSize = data.size
        var affectedCount = 1
        // When section is the last item, there are no followers, so only that one row is notified.
        if (frontPointer >= dataSize) {
            notifyItemRangeChanged(section, affectedCount)
        } else {
            // Example: section 3 in 7 items, where item 5 has editUsername. Items 3 and 4 change,
            // the loop breaks at 5, and notifyItemRangeChanged(3, 2) runs.
            var fPointer = frontPointer
            if (fPointer < dataSize) {
                do {
                    val fPos = fPointer++
                    if (data[fPos].editUsername != null) break
                    data[fPos].reject = status
                    if (status == 2) {
                        data[fPos].status = 0
                    }
                    affectedCount++
                } while (fPointer < dataSize)
            }
            notifyItemRangeChanged(section, affectedCount)
        }
    }

    /**
     * 设置段落文字的播放高亮与关键词高亮
     *
     * @param offset 当前播放文字的偏移量
     */
    private fun highlightKeywords(
        offset: Int,
        item: SectionBean,
        textView: TextView,
        helper: AdapterHelper
    ) {
        // Positions in keyPositions were found in the text for the current mode, so spans must be
        // laid over that same text.
        val content = if (!isFilterMode) item.sectionContent else item.sectionFilterContent
        if (item.keyword == null || item.keyPositions.isEmpty()) {
            // 无关键词时只处理播放高亮
            val ss = Spannable.Factory.getInstance().newSpannable(content)
            // The playback span is drawn only on the playing row, only when an offset is known,
            // and only while isSearching is true.
            if (curItemPos == helper.adapterPosition && offset != -1 && isSearching) {
                // setSpan throws on a range past the text end, so a span that would run beyond
                // content is skipped.
                if (offset + curTimeText!!.length <= content.length) {
                    ss.setSpan(
                        ForegroundColorSpan(Color.parseColor("#ff477bff")),           // 字体颜色
                        offset,
                        offset + curTimeText!!.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            textView.text = ss
            return
        }
        // 标记搜索关键字，若当前为播放项，则高亮
        val ss = Spannable.Factory.getInstance().newSpannable(content)
        if (curItemPos == helper.adapterPosition && offset != -1 && isSearching) {
            if (offset + curTimeText!!.length <= content.length) {
                ss.setSpan(
                    ForegroundColorSpan(Color.parseColor("#ff477bff")),           // 字体颜色
                    offset,
                    offset + curTimeText!!.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        // Every match gets a background span. The match at curSectionIndex and curKeyPosIndex gets
        // one foreground colour, and all other matches get another. This way a match that was
        // current before goes back to the plain colour when its row is rebound.
        item.keyPositions.forEachIndexed { keyPosIndex, keyPos ->
            if (keyPos + item.keyword!!.length <= content.length) {
                ss.setSpan(
                    BackgroundColorSpan(Color.parseColor("#c8c8c8")),
                    keyPos,
                    keyPos + item.keyword!!.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // 设置「当前搜索关键字」的颜色
            if (curSectionIndex == helper.adapterPosition && keyPosIndex == curKeyPosIndex) {
                if (keyPos + item.keyword!!.length <= content.length) {
                    ss.setSpan(
                        ForegroundColorSpan(Color.parseColor("#ff0000")),
                        keyPos,
                        keyPos + item.keyword!!.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            } else {
                if (keyPos + item.keyword!!.length <= content.length) {
                    ss.setSpan(
                        ForegroundColorSpan(Color.parseColor("#000000")),
                        keyPos,
                        keyPos + item.keyword!!.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }
        textView.text = ss
    }

    /**
     * higherEntry takes the smallest key strictly greater than curTime. With keys built by
     * buildPlayPosIndex, such as {0→0, 5000→0, 5200→1, 9000→1}, a time of 5100 resolves to section
     * 1.
     */
    fun updatePlayPosition(curTime: Long) {
        // With no sections there is nothing to map, so no state changes.
        if (data.size == 0) return
        playPosition = curTime

        // 取比给定时间大的最小键值对，得到所在段落
        val curEntry: Map.Entry<Long, Int>? = if (!isFilterMode) {
            playPosToItemPos.higherEntry(curTime)
        } else {
            filterPlayPosToItemPos.higherEntry(curTime)
        }
        val curItemPosition: Int? = curEntry?.value// 当前段落下标
        curItemPosition?.run {
            if (this < data.size) {
                val index = data[this].let { item ->
                    parsePlayTime(curTime, item.playTimeCaches, item.playTimeFilterCaches)
                }
                // Fields change only when the text lookup succeeds. Otherwise the previous
                // highlight stays as it is.
                if (index != null && index.isNotEmpty()) {
                    curTimeText = index[0]
                    curOffset = index[1].toInt()
                    // On the first hit there is no earlier row to clear, so the current row is
                    // only recorded.
                    if (curItemPos == -1) {
                        curItemPos = this
                    } else {
                        // When the section changes, the old row is rebound so its playback span is
                        // dropped.
                        if (this != curItemPos) {
                            // 取消上一次播放项的高亮标记
                            prevItemPos = curItemPos
                            curItemPos = this
                            notifyItemChanged(prevItemPos)
                        }
                    }
                    // 为当前播放项设置高亮
                    notifyItemChanged(curItemPos)
                }
            }
        }
    }

    /**
     * Must run before autoScrollTask or locateCurrentKeyword scrolls, because both read these
     * lateinit fields.
     */
    fun setScrollViews(
        nestedScrollView: NestedScrollView,
        itemTops: List<Int>,
        sectionTextViews: List<TextView>
    ) {
        this.nestedScrollView = nestedScrollView
        this.itemTops = itemTops
        this.sectionTextViews = sectionTextViews
    }

    /**
     * @param keyword 搜索关键词
     * */
    @SuppressLint("NotifyDataSetChanged")
    fun search(keyword: String) {
        // 本次搜索与上次搜索相同，则直接退出
        if (this.keyword == keyword) {
            // A repeated keyword keeps the current match and counters untouched.
            return
        }
        // clearSearch may post autoScrollTask again, which is why removeCallbacks follows it.
        clearSearch()
        //开启搜索，停止自动滚动
        handler.removeCallbacks(autoScrollTask)
        // 重新计数，从头开始搜索
        curSearchIndex = 0
        this.keyword = keyword
        // Matching uses the text of the current mode. Only sections that contain the keyword get
        // keyword and keyPositions set, and only those rows are rebound.
        data.forEachIndexed { index, item ->
            if (if (!isFilterMode) item.sectionContent.contains(keyword) else item.sectionFilterContent.contains(
                    keyword
                )
            ) {
                item.keyword = keyword
                // 需要检索的是普通段落内容还是过滤后的段落内容
                val sectionContent =
                    if (!isFilterMode) item.sectionContent else item.sectionFilterContent
                var optionOffset = sectionContent.indexOf(keyword)
                while (optionOffset != -1) {
                    item.keyPositions.add(optionOffset)
                    // Searching again from optionOffset + 1 also finds overlapping matches. For
                    // example, "aa" in "aaa" is found at 0 and at 1.
                    optionOffset = sectionContent.indexOf(keyword, optionOffset + 1)
                }
                notifyItemChanged(index)
                keywordCount += item.keyPositions.size
            }
        }
        // With curSearchIndex at 0, this points at the first match and scrolls to it. The prev
        // indices are then set to the same values so that the next move knows which row to revert.
        locateCurrentKeyword()
        prevKeyPosIndex = curKeyPosIndex
        prevSectionIndex = curSectionIndex
        // Called even when there are no matches, in which case it reports (0, 0).
        searchCallback.invoke(curSearchIndex, keywordCount)
    }

    /**替换播放时间戳到段落下标的缓存*/
    fun setPlayPosCaches(
        playPosWithItemPos: ConcurrentSkipListMap<Long, Int>,
        filterPlayPosWithItemPos: ConcurrentSkipListMap<Long, Int>
    ) {
        // The entries are copied into the adapter's own maps, so later changes to the maps passed
        // in do not affect lookups.
        playPosToItemPos.clear()
        playPosToItemPos.putAll(playPosWithItemPos)
        filterPlayPosToItemPos.clear()
        filterPlayPosToItemPos.putAll(filterPlayPosWithItemPos)
    }

    /**
     * Moving forward wraps past the last match to 0, and moving back wraps from 0 to the last.
     * With keywordCount 5, index 4 forward gives 0 and index 0 back gives 4.
     */
    fun moveSearchIndex(forward: Boolean) {
        // 循环移动
        curSearchIndex =
            if (forward) {
                // 向下一个关键词（前进）
                (++curSearchIndex) % keywordCount
            } else {
                // 向上一个关键词（后退）
                if (curSearchIndex > 0) {
                    curSearchIndex - 1
                } else {
                    // curSearchIndex == 0
                    keywordCount - 1
                }
            }
        // Only after a match is found are the previous and current rows rebound. When both are in
        // the same section, that row is simply notified twice.
        val hasKeyword = locateCurrentKeyword()
        if (hasKeyword) {
            // 将上次的关键词恢复为默认色
            if (prevSectionIndex != -1) {
                notifyItemChanged(prevSectionIndex)
            }
            // 将当前关键词设置为红色
            notifyItemChanged(curSectionIndex)
            prevKeyPosIndex = curKeyPosIndex
            prevSectionIndex = curSectionIndex
            searchCallback.invoke(curSearchIndex, keywordCount)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setFilterMode(filterMode: Boolean, notifyChanged: Boolean) {
        // Only the flag changes here. keyPositions found in the other mode's text are not
        // recomputed, and with notifyChanged false the rows keep their old text until they are
        // rebound.
        isFilterMode = filterMode
        if (notifyChanged) notifyDataSetChanged()
    }

    /**
     * 拼接第 position 之外的所有段落
     */
    fun getWordListExcept(position: Int): MutableList<ResultVoice.ResultDtoListBean> {
        // Concatenates the words of every section except position, in order, into a new list.
        val wordList = mutableListOf<ResultVoice.ResultDtoListBean>()
        data.forEachIndexed { index, sectionBean ->
            if (index != position) {
                wordList.addAll(sectionBean.words)
            }
        }
        return wordList
    }

    /**
     * Binds the status row and then the text. Sections with isFlag or isNormal show the edit view
     * per isShowEdit. A dispatched section (editUsername set) shows read, reject and status
     * states. Any other section shows the edit view only when reject is 1, or when reject is 0 and
     * status is non-zero.
     */
    override fun convert(helper: AdapterHelper, item: SectionBean) {
        val rlDispatch = helper.getView<View>(ResourceIds.rl_dispatch)
        val tvSectionContent = helper.getView<TextView>(ResourceIds.tv_section_content)
        val rlReject = helper.getView<View>(ResourceIds.rl_reject)
        // Rows are recycled, so the reject row is hidden on every bind and only the branches that
        // need it show it again.
        rlReject.visibility = View.GONE

        if (item.isFlag || item.isNormal) {
            helper.setVisible(ResourceIds.tv_edit, item.isShowEdit)
            rlDispatch.visibility = View.GONE
        } else {
            //如果是分派
            if (item.editUsername != null) {
                rlDispatch.visibility = View.VISIBLE
                helper.setText(ResourceIds.tv1, "以下文字由 ")
                helper.setText(ResourceIds.tv_edit_username, item.editUsername)
                helper.setText(ResourceIds.tv2, " 精校")
                val read = item.read
                // read 0 shows the unread label and hides editing.
                if (read == 0) {
                    // 未读
                    helper.setText(ResourceIds.tv_dispatch_status, "未读")
                    helper.setTextColor(
                        ResourceIds.tv_dispatch_status,
                        ContextCompat.getColor(context, ColorRes2.color_gray_909ab2)
                    )
                    helper.setVisible(ResourceIds.tv_edit, false)    //不允许编辑
                } else {
                    // A non-zero status shows the reject row. reject 0 asks whether the result is
                    // accepted, with cancel and confirm, and rejectNum > 0 chooses the resubmitted
                    // label over the submitted one.
                    if (item.status != 0) {
                        rlReject.visibility = View.VISIBLE
                        val reject = item.reject
                        if (reject == 0) {
                            helper.setVisible(ResourceIds.tv_edit, true)

                            helper.setText(ResourceIds.tv_desc, "您对校对结果是否满意？")
                            helper.setVisible(ResourceIds.tv_cancel, true)
                            helper.setVisible(ResourceIds.tv_confirm, true)
                            if (item.rejectNum > 0) {
                                //（显示已重新提交、校对结果是否满意、满意、驳回）
                                helper.setText(ResourceIds.tv_dispatch_status, "已重新提交")
                                helper.setTextColor(
                                    ResourceIds.tv_dispatch_status,
                                    ContextCompat.getColor(context, ColorRes2.color_ast_dispatch_finished)
                                )
                                helper.setClickableViews(
                                    ResourceIds.tv_cancel,
                                    ResourceIds.tv_confirm
                                )
                            } else {
                                //（显示已提交、校对结果是否满意、满意、驳回）
                                helper.setText(ResourceIds.tv_dispatch_status, "已提交")
                                helper.setTextColor(
                                    ResourceIds.tv_dispatch_status,
                                    ContextCompat.getColor(context, ColorRes2.color_ast_dispatch_finished)
                                )
                                helper.setClickableViews(
                                    ResourceIds.tv_cancel,
                                    ResourceIds.tv_confirm
                                )
                            }
                        } else {
                            // reject 1 shows the finished label with editing allowed. Any other
                            // value shows the submitted label with no reject row.
                            if (reject == 1) {
                                helper.setVisible(ResourceIds.tv_edit, true)
                                rlReject.visibility = View.GONE
                                helper.setText(ResourceIds.tv_dispatch_status, "已完成")
                            } else {
                                rlReject.visibility = View.GONE
                                helper.setText(ResourceIds.tv_dispatch_status, "已提交")
                            }
                            helper.setTextColor(
                                ResourceIds.tv_dispatch_status,
                                ContextCompat.getColor(context, ColorRes2.color_ast_dispatch_finished)
                            )
                        }
                    } else {
                        helper.setVisible(ResourceIds.tv_edit, false)
                        // With status 0, the label is the re-proofreading text only when reject is
                        // 2 and rejectNum > 0. Otherwise it is the in-progress text.
                        if (item.reject == 2 && item.rejectNum > 0) {
                            helper.setText(ResourceIds.tv_dispatch_status, "重新校对中")
                        } else {
                            helper.setText(ResourceIds.tv_dispatch_status, "进行中")
                        }
                        helper.setTextColor(
                            ResourceIds.tv_dispatch_status,
                            ContextCompat.getColor(context, ColorRes2.color_red_f64102)
                        )
                        // 已驳回：提示等待对方重新校对
                        if (item.reject == 2) {
                            rlReject.visibility = View.VISIBLE

                            helper.setText(
                                ResourceIds.tv_desc,
                                "您已将本次校对结果驳回，请等待对方重新校对..."
                            )
                            helper.setVisible(ResourceIds.tv_cancel, false)
                            helper.setVisible(ResourceIds.tv_confirm, false)
                        }
                    }
                }
            } else {
                if (item.reject == 1) {
                    helper.setVisible(ResourceIds.tv_edit, true)
                } else {
                    if (item.reject == 0 && item.status != 0) {
                        helper.setVisible(ResourceIds.tv_edit, true)
                    } else {
                        helper.setVisible(ResourceIds.tv_edit, false)
                    }
                }
                rlDispatch.visibility = View.GONE
            }
        }

        helper.setText(ResourceIds.tv_time, item.time)
        helper.setClickableViews(ResourceIds.tv_edit)

        // This plain text is replaced right away by the Spannable that highlightKeywords builds.
        tvSectionContent.text = if (!isFilterMode) {
            item.sectionContent
        } else item.sectionFilterContent

        // 对播放点和关键词进行高亮标记
        highlightKeywords(curOffset, item, tvSectionContent, helper)
        // 点击文字时跳转到对应的播放位置
        tvSectionContent.setOnTouchListener { view, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_UP) {
                // 获取 TextView 中触点处的字符偏移量
                val layout = (view as TextView).layout
                // Turns the touch point into a character offset through the TextView layout: first
                // the line at y, then the offset at x on that line.
                val x = motionEvent.x.toInt()
                val y = motionEvent.y.toInt()
                if (layout != null) {
                    val line = layout.getLineForVertical(y)
                    val offset = layout.getOffsetForHorizontal(line, x.toFloat())
                    val sectionContent = item.sectionContent
                    val sectionTimeIndexCaches = item.indexCaches
                    val sectionTimeIndexFilterCaches = item.filterIndexCaches
                    // The bound check uses sectionContent's length in both modes, and an offset
                    // past it maps to time 0. Otherwise the offset is mapped to a time through
                    // findFloorIndex with the index cache for the current mode.
                    playPosition = if (offset > sectionContent.length) {
                        0L
                    } else {
                        if (isFilterMode) {
                            sdk.findFloorIndex(
                                offset,
                                sectionTimeIndexFilterCaches
                            ).toLong()
                        } else {
                            // 记录播放位置
                            sdk.findFloorIndex(
                                offset,
                                sectionTimeIndexCaches
                            ).toLong()
                        }
                    }
                    // The tapped time is resolved to text and offset the same way as in
                    // updatePlayPosition.
                    val index: List<String>? = parsePlayTime(
                        playPosition,
                        item.playTimeCaches,
                        item.playTimeFilterCaches
                    )
                    if (index != null && index.isNotEmpty()) {
                        // If the tapped row is not the playing row, the old playing row is rebound
                        // and this row becomes the playing row.
                        if (curItemPos != helper.adapterPosition) {
                            // 重置之前的播放项
                            notifyItemChanged(curItemPos)
                            curItemPos = helper.adapterPosition
                        }

                        // 从时间-偏移量缓存中得到播放文字和偏移量
                        curTimeText = index[0]
                        curOffset = index[1].toInt()

                        // 重新处理高亮
                        highlightKeywords(curOffset, item, tvSectionContent, helper)
                        onTouch(playPosition)
                        // When no keyword is set, auto-scroll resumes 3000 ms after the tap.
                        if (!hasKeyword()) {
                            // 无搜索关键词时，延迟恢复自动滚动
                            handler.removeCallbacks(autoScrollTask)
                            handler.postDelayed(autoScrollTask, 3000)
                        }
                    }
                }
            }
            // Returning true consumes every touch event, so the TextView's own touch handling does
            // not run.
            true
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Any scrolling cancels autoScrollTask. Going idle restarts it after 3000 ms, but only
        // when no keyword is set and isSearching is true.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                scrollState = newState
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 滚动空闲状态
                    if (!hasKeyword() && isSearching) {
                        handler.removeCallbacks(autoScrollTask)
                        handler.postDelayed(autoScrollTask, 3000)
                    }
                } else {
                    // 滚动状态，停止自动滚动
                    handler.removeCallbacks(autoScrollTask)
                }
            }
        })
        // With no item animator, notifyItemChanged rebinds rows without a change animation.
        recyclerView.itemAnimator = null
    }

    /**
     * The first scroll runs after 500 ms. While a keyword is set, only the flag is raised and the
     * loop stays stopped.
     */
    fun startAutoScroll() {
        isSearching = true
        // 避免关键词搜索时产生冲突
        if (!hasKeyword()) {
            handler.removeCallbacks(autoScrollTask)
            handler.postDelayed(autoScrollTask, 500)
        }
    }

    fun stopAutoScroll() {
        isSearching = false
        handler.removeCallbacks(autoScrollTask)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clearSearch() {
        handler.removeCallbacks(autoScrollTask)
        if (isSearching) handler.postDelayed(autoScrollTask, 3000)
        if (hasKeyword()) {
            data.forEachIndexed { index, item ->
                if (item.keyPositions.isNotEmpty()) {
                    item.keyword = null
                    item.keyPositions.clear()
                    notifyItemChanged(index)
                }
            }
        }
        this.keyword = null
        this.keywordCount = 0
        this.curKeyPosIndex = -1
        this.curSectionIndex = -1
        this.prevKeyPosIndex = -1
        this.prevSectionIndex = -1
    }

    fun hasKeyword(): Boolean {
        return keyword != null
    }

    /**
     * 缓存每个段落的播放时间段，并与该段落下标关联缓存
     * */
    fun buildPlayPosIndex() {
        // Registers the first and last keys of each section's playTimeCaches, and the last key of
        // playTimeFilterCaches, against that section's index. firstKey and lastKey throw on an
        // empty map, so every section needs non-empty caches. Existing entries are not cleared
        // first.
        data.forEachIndexed { index, item ->
            // 普通模式
            playPosToItemPos[item.playTimeCaches.firstKey()] = index
            playPosToItemPos[item.playTimeCaches.lastKey()] = index
            // 过滤模式
            filterPlayPosToItemPos[item.playTimeFilterCaches.lastKey()] = index
            filterPlayPosToItemPos[item.playTimeFilterCaches.lastKey()] = index
        }
    }

    /**
     * 定位到当前搜索的关键字的位置
     * @return 当无法定位到当前搜索的关键字的位置时，返回 false
     * */
    fun locateCurrentKeyword(): Boolean {
        // Keeps a running total of matches per section. The first section where curSearchIndex
        // falls below the total holds the match, at local index size − (total − curSearchIndex).
        // For example, sizes [2,0,3] with curSearchIndex 3 give totals 2, 2, 5, so section 2 and
        // key index 1.
        var totalKeywordIndex = 0
        data.forEachIndexed { itemIndex, item ->
            totalKeywordIndex += item.keyPositions.size
            if (curSearchIndex < totalKeywordIndex) {
                // 此时搜索位置已确定
                curKeyPosIndex = item.keyPositions.size - (totalKeywordIndex - curSearchIndex)
                curSectionIndex = itemIndex

                // 拿到此 TextView，调用 Layout 获取 top
                val targetView = mRecyclerView.getChildAt(curSectionIndex)
                val tvSectionContent =
                    targetView?.findViewById<TextView>(ResourceIds.tv_section_content)
                tvSectionContent?.let {
                    val rect = getLineRect(it, item.keyPositions[curKeyPosIndex])
                    nestedScrollView.smoothScrollTo(0, itemTops[curSectionIndex] + rect.top)
                }
                return true
            }
        }
        // This is reached when curSearchIndex is not below the total, for example when there are
        // no matches. The cur indices then keep their earlier values.
        return false
    }

    companion object {
        /**
         * Fills a Rect with the bounds of the line that holds index, in the TextView's layout
         * coordinates. view.layout must already exist, so the view must have been laid out.
         */
        fun getLineRect(view: TextView, index: Int) = Rect().apply {
            view.layout.getLineBounds(view.layout.getLineForOffset(index), this)
        }
    }
}
