/*
 * Colours a TextView as playback moves through its text. The played part of the current sentence
 * turns blue, and each keyword occurrence gets a grey background, red when it is the active one
 * and black otherwise. updateProgressiveHighlight is the entry point. It returns early when its
 * inputs match the previous call. Otherwise it picks either the view's own Spannable or a fresh
 * copy of result, strips the cached keyword spans while highlightState is 2, and applies new
 * spans. Keyword spans are cached by start offset, so later calls can recolour or remove the same
 * objects. findFloorIndex and findHigherCache are lookups on sorted caches.
 */
package ixbevio

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.core.graphics.toColorInt
import java.util.concurrent.ConcurrentSkipListMap

class HighlightHelper() {

    // 为 true 时以 result 新建 Spannable 并设置到 TextView，否则直接修改 TextView 当前文本
    var textPending = false

    /**
     * One shared instance is used. Setting it again moves its range, so only the most recent
     * played range stays blue.
     */
    private val defaultForegroundSpan = ForegroundColorSpan(Color.parseColor("#ff477bff"))

    // 高亮状态：为 2 时移除并清空已有关键词 Span，为 0 时为全部关键词设置高亮后置为 1
    var highlightState = 2

    /**
     * Values from the previous update, compared at the top of updateProgressiveHighlight to skip
     * repeated work.
     */
    private var lastProgressive: StringBuilder? = null
    private var lastIndex: Int? = null
    private var lastKeyword: String? = null
    private var lastKeyPosition: Int? = null

    var lastTimestamp = 0L

    // 当前播放的句子
    var curPlayIndex = -1

    // 保存每个关键词的背景色 Span，避免重复创建
    /** 关键词背景色 Span 缓存（避免重复创建） */
    private val keyBackgroundSpans = HashMap<Int, BackgroundColorSpan>()

    /** 关键词前景色 Span 缓存（支持动态更新颜色和精准移除） */
    private val keyForegroundSpans = HashMap<Int, MutableColorSpan>()

    /**
     * 自定义可变颜色前景色 Span
     * 继承自 ForegroundColorSpan，但允许动态修改颜色值
     */
    class MutableColorSpan(var color: Int) : ForegroundColorSpan(color) {

        // 重写绘制逻辑，在绘制文本时使用当前颜色
        override fun updateDrawState(textPaint: TextPaint) {
            // Reads the mutable color rather than the value given to the constructor. Assigning
            // color therefore takes effect on the next draw without setting the span again.
            textPaint.color = color
        }
    }

    /**
     * 工具方法：根据关键词位置获取或创建对应的前景色 Span
     * @param position 关键词在全文中的起始位置（唯一键）
     * @param color 初始/目标颜色
     * @param createNew 是否强制创建新的 Span（true：先移除旧 Span 再创建，false：复用现有 Span）
     */
    fun getOrCreateForegroundSpan(
        position: Int,
        color: String,
        createNew: Boolean,
        highlightSpannable: Spannable?
    ): MutableColorSpan {
        // Forced replacement: the old span for this offset is detached from highlightSpannable and
        // swapped out of the cache. When the spannable is null, only the cache entry changes.
        if (createNew) {
            val newSpan = MutableColorSpan(color.toColorInt())
            // 从缓存中获取旧的 Span（如果存在）
            val oldSpan = keyForegroundSpans[position]
            // 若存在旧 Span，从文本中移除
            oldSpan?.let {
                highlightSpannable?.removeSpan(it)
            }
            // 替换缓存中的 Span
            keyForegroundSpans[position] = newSpan
            return newSpan
        } else {
            // 复用逻辑：从缓存中获取，不存在则创建
            val existingSpan = keyForegroundSpans[position]
            return if (existingSpan == null) {
                val newSpan = MutableColorSpan(color.toColorInt())
                keyForegroundSpans[position] = newSpan
                newSpan
            } else {
                // Reuse path: the span keeps its place in the text and only its colour changes.
                // For example, an offset first cached as red becomes black here.
                existingSpan.color = color.toColorInt()
                existingSpan
            }
        }
    }

    companion object {

        /**
         * 获取前景色 Span 的便捷方式（复用+不替换场景）
         * @param position 关键词起始位置
         * @param color 颜色
         */
        private fun getForegroundSpan(
            helper: HighlightHelper,
            position: Int,
            color: String
        ): MutableColorSpan {
            // Always reuses the cached span and never removes one, because no spannable is passed.
            return helper.getOrCreateForegroundSpan(position, color, false, null)
        }

        /**
         * 获取 ConcurrentSkipListMap 中第一个“大于指定键”的元素值
         * @param caches 按键排序的缓存
         * @param index 查找的键，为 -1 时返回 null
         * @return 第一个键大于 index 的元素值（无则返回null）
         */
        @JvmStatic
        fun findHigherCache(
            caches: ConcurrentSkipListMap<Long, String>,
            index: Long,
        ): String? {
            // -1 returns null without a lookup. higherEntry is strictly greater: with keys 0, 10
            // and 20, index 10 yields the value at key 20.
            if (index == -1L) return null
            return caches.higherEntry(index)?.value
        }

        /**
         * 批量应用前景色 Span 和背景色 Span 到 Spannable
         * @param spannable 目标 Spannable 对象（富文本容器）
         * @param foregroundSpan 前景色 Span（文字颜色）
         * @param backgroundSpan 背景色 Span（文字背景，可选）
         * @param start 高亮起始位置
         * @param end 高亮结束位置
         */
        private fun applySpans(
            spannable: Spannable,
            foregroundSpan: ForegroundColorSpan,
            backgroundSpan: BackgroundColorSpan?,
            start: Int,
            end: Int
        ) {
            // 先应用背景色 Span
            backgroundSpan?.let { spannable.setSpan(it, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE) }
            // 再应用前景色 Span
            spannable.setSpan(foregroundSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }


    fun findFloorIndex(
        index: Int,
        filterIndexCaches: ConcurrentSkipListMap<Int, Int>
    ): Int {
        // Takes the greatest key that is not above index. With entries {0→0, 15→3}, index 12 sets
        // curPlayIndex to 0 and returns 0, and index 20 sets it to 15 and returns 3.
        filterIndexCaches.floorEntry(index)?.also { floorEntry ->
            curPlayIndex = floorEntry.key
            return floorEntry.value
        }
        // When no key is that small, curPlayIndex becomes -1 and 0 is returned.
        curPlayIndex = -1
        return 0
    }

    //获取关键词背景Span（避免重复创建）
    fun getKeyBackgroundSpan(position: Int): BackgroundColorSpan {
        // One grey span per offset. It is dropped only when the maps are cleared while
        // highlightState is 2.
        return keyBackgroundSpans.getOrPut(position) {
            BackgroundColorSpan("#c8c8c8".toColorInt())
        }
    }

    fun reset() {
        // Makes the next update strip all keyword spans. Clearing lastKeyPosition also stops the
        // next update from returning early.
        highlightState = 2
        lastKeyPosition = null
        lastKeyword = null
    }

    fun applyAllKeyHighlights(
        keyword: String,
        highlightSpannable: Spannable,
        keyIndex: Int,
        keyPositions: MutableList<Int>
    ) {
        // Colours every listed occurrence, reusing cached spans. For keyword "ab" at [3, 9] with
        // keyIndex 1, 3–5 turns black and 9–11 turns red.
        val keywordLength = keyword.length
        // 遍历所有关键词位置，设置Span
        keyPositions.forEachIndexed { i, startPos ->
            // 定义关键词的结束位置
            val endPos = startPos + keywordLength
            // 判断当前关键词是否正在播放
            val isActiveKeyword = (i == keyIndex)
            // 获取对应的前景色Span（高亮状态用红色，非高亮状态用黑色）
            val foregroundSpan = getForegroundSpan(this, startPos, if (isActiveKeyword) "#ff0000" else "#000000")
            // 获取/创建背景色Span
            val backgroundSpan = getKeyBackgroundSpan(startPos)
            // 批量设置前景色和背景色
            applySpans(highlightSpannable, foregroundSpan, backgroundSpan, startPos, endPos)
        }
    }

    fun updateProgressiveHighlight(
        isFinal: Boolean,
        tvContent: TextView,
        curProgressive: StringBuilder,
        result: String,
        sentenceLastIndex: Int,
        keyword: String?,
        keyPositions: MutableList<Int>,
        keyIndex: Int
    ) {
        // Returns only when editing in place and the progressive text, sentence index, keyword and
        // keyIndex all match the last call. A pending text always goes through, because the view's
        // text must be replaced.
        if (!textPending) {
            if (lastProgressive?.toString() == curProgressive.toString()) {
                // 当前句子和上一个句子一样
                if (lastIndex != null && sentenceLastIndex == lastIndex) {
                    // 和上一句索引一样
                    if (lastKeyword == keyword) {
                        if (lastKeyPosition != null) {
                            if (keyIndex == lastKeyPosition) {
                                return
                            }
                        }
                    }
                }
            }
        }

        val highlightSpannable = if (textPending) {
            SpannableString(result)
        } else {
            // Requires the TextView to hold a Spannable; any other text type fails this cast.
            tvContent.text as Spannable
        }

        // 高亮状态为 2 时：移除已有的关键词前景色、背景色 Span，并清空 Span 缓存
        if (highlightState == 2) {
            if (keyBackgroundSpans.isNotEmpty()) {
                // Removes every cached keyword span from the text that is about to be shown.
                keyBackgroundSpans.values.forEach { highlightSpannable.removeSpan(it) }
                keyForegroundSpans.values.forEach { highlightSpannable.removeSpan(it) }
            }
        }

        if (highlightState == 2) {
            // This method never moves the state away from 2. Its only change to highlightState is
            // from 0 to 1, in the final branch.
            keyBackgroundSpans.clear()
            keyForegroundSpans.clear()
        }

        // 渐进播放（curProgressive 非空）：处理文本高亮
        if (curProgressive.toString().isNotEmpty() && curProgressive.length + sentenceLastIndex <= result.length) {
            // 1. 渐进文本高亮
            // 作用：把 curProgressive 对应的已播放文本设置为 #ff477bff 颜色，区分已播放/未播放文本
            val start = sentenceLastIndex
            // For sentenceLastIndex 10 and curProgressive "hello", the range is 10–15. The
            // condition above keeps end within result.
            val end = sentenceLastIndex + curProgressive.length
            highlightSpannable.setSpan(defaultForegroundSpan,start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

            // 2. 关键词高亮（当前关键词为红色，其余为黑色）
            // 逻辑：遍历已播放文本范围内的所有关键词出现位置，设置对应颜色
            keyword?.let {
                // 在已播放范围内查找关键词位置（从 sentenceLastIndex 开始，end 为已播放文本终点）
                var keywordPosition = result.indexOf(it, start)
                val keyWordLength = it.length
                // keyIndex must be a valid index into keyPositions whenever a keyword is given.
                val keyWordIndex = keyPositions[keyIndex]
                // A match that starts exactly at end is still coloured, and its span may reach
                // past end. Every match gets a fresh span (createNew is true), which replaces the
                // cached one.
                while (keywordPosition != -1 && keywordPosition <= end) { // 确保在已播放范围内
                    if(keywordPosition == keyWordIndex) {
                        applySpans(
                            highlightSpannable,
                            getOrCreateForegroundSpan(keywordPosition, "#ff0000", true, highlightSpannable),
                            getKeyBackgroundSpan(keywordPosition),
                            keywordPosition,
                            keywordPosition + keyWordLength
                        )
                    } else {
                        applySpans(
                            highlightSpannable,
                            getOrCreateForegroundSpan(keywordPosition, "#000000", true, highlightSpannable),
                            getKeyBackgroundSpan(keywordPosition),
                            keywordPosition,
                            keywordPosition + keyWordLength
                        )
                    }
                    // Searching again from one past the match also finds overlapping occurrences,
                    // for example "aa" at 0 and 1 in "aaa".
                    keywordPosition = result.indexOf(it, keywordPosition + 1)
                }
            }
        }

        // 最终结果：高亮状态为 0 时为全部关键词设置高亮，
        // 否则将上一个关键词恢复为黑色，当前关键词设置为红色
        if (isFinal && keyword != null) {
            // The first final result with state 0 colours every occurrence and moves the state to
            // 1. Later final results only move the red highlight.
            if (highlightState == 0) {
                applyAllKeyHighlights(keyword, highlightSpannable, keyIndex, keyPositions)
                highlightState = 1
            } else {
                // 关键词长度
                val keywordLength = keyword.length
                // 获取上一个关键词的位置（如果存在）
                if (lastKeyPosition != null) {
                    // 获取上个关键词的Span：重置为黑色（取消高亮）
                    val lastPos = keyPositions[lastKeyPosition!!]
                    // lastKeyPosition holds the previous keyIndex, not an offset, so it is mapped
                    // through keyPositions. The black span then uses the current keyword's length.
                    val lastForegroundSpan = getForegroundSpan(this, lastPos, "#000000")
                    val lastBackgroundSpan = getKeyBackgroundSpan(lastPos)
                    applySpans(highlightSpannable, lastForegroundSpan, lastBackgroundSpan, lastPos, lastPos + keywordLength)
                }

                // Recolouring the cached span of the current occurrence red completes the
                // hand-over.
                val curPos = keyPositions[keyIndex]
                val foregroundSpan = getForegroundSpan(this, curPos, "#ff0000")
                val backgroundSpan = getKeyBackgroundSpan(curPos)
                applySpans(highlightSpannable, foregroundSpan, backgroundSpan, curPos, curPos + keywordLength)
            }
        }

        // Stored for the early-return check on the next call.
        lastProgressive = curProgressive
        lastIndex = sentenceLastIndex
        lastKeyword = keyword
        lastKeyPosition = keyIndex

        if (!textPending) {
            // A redraw is needed so that colour changes made on existing MutableColorSpan objects
            // are drawn.
            tvContent.invalidate()
        } else {
            tvContent.text = highlightSpannable
            // Later calls edit the displayed Spannable in place until textPending is set again.
            textPending = false
        }
    }
}
