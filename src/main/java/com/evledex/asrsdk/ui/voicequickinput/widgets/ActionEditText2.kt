/*
 * Marks a waiting spot in editable text by inserting a fixed placeholder string and covering it
 * with an animated GIF span. showWaitingImage places the placeholder, updateWaitingImage attaches
 * the span again wherever the placeholder now sits, and hideWaitingImage deletes it and stops the
 * animation. The waitingImageShown flag controls whether updates do anything between those calls.
 * content reads the text without the placeholder, and the input connection is adjusted toward a
 * done action.
 */
package com.evledex.asrsdk.ui.voicequickinput.widgets

import android.content.Context
import android.support.v7.widget.AppCompatEditText
import android.text.Spannable
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import unnamed.GifImageSpan
import unnamed.GifLoader
import pl.droidsonroids.gif.GifDrawable as cs1

class ActionEditText2 @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : AppCompatEditText(context, attrs, android.R.attr.editTextStyle) {
    /**
     * 等待时显示的gif
     */
    private val gifDrawableLazy = lazy {
        // Loaded on the first read of gifDrawable and reused for every later span.
        GifLoader.getInstance().load(context, "gif/colon.gif")
    }

    private val gifDrawable: cs1
        get() = gifDrawableLazy.value

    /**
     * Built on the first update and reused after that. Hiding removes it from the text but keeps
     * this reference.
     */
    private var waitingImageSpan: ImageSpan? = null
    private var waitingImageShown = false

    /**
     * 创建span
     */
    private val waitingImageImageSpan: ImageSpan
        get() {
            // The bounds are set to the GIF's intrinsic size, and each read of this property
            // creates a new span.
            gifDrawable.setBounds(0, 0, gifDrawable.intrinsicWidth, gifDrawable.intrinsicHeight)
            return GifImageSpan(gifDrawable)
        }

    private val waitingImageKeyIndex: Int
        get() {
            if (text == null)
                return -1
            // A case-sensitive search from the start. It returns -1 when the placeholder is absent
            // or the text is null.
            return text!!.indexOf(Companion.waitingImageKey, 0, false)
        }

    /**
     * 取消等待文字显示
     */
    fun hideWaitingImage() {
        // The flag is cleared first, so any later updateWaitingImage call returns early.
        waitingImageShown = false
        val index = waitingImageKeyIndex
        if (index != -1) {
            text?.replace(index, index + Companion.waitingImageKey.length, "")
        }
        removeWaitingImageSpan()
        GifLoader.getInstance()
        GifLoader.stopAnimation(this)
        // Rewinds the GIF so the next show starts from its first frame.
        gifDrawable.seekTo(0)
    }

    /**
     * 传入index，在该位置插入等待占位文字
     *
     * @param index
     */
    fun showWaitingImage(index: Int) {
        waitingImageShown = true
        val keyIndex = waitingImageKeyIndex
        // Any earlier placeholder is removed before inserting, so at most one exists, and index
        // counts positions in the text after that removal.
        if (keyIndex != -1) {
            text?.replace(keyIndex, keyIndex + Companion.waitingImageKey.length, "")
        }
        // An index past the end of the shortened text inserts at the end.
        text?.let { it.insert(index.coerceAtMost(it.length), Companion.waitingImageKey) }
        // The cursor is placed at the placeholder start, in front of the GIF.
        setSelection(waitingImageKeyIndex)
        updateWaitingImage()
    }

    /**
     * 根据占位文字的位置设置gif的span
     */
    fun updateWaitingImage() {
        if (!waitingImageShown) {
            return
        }
        val keyIndex = waitingImageKeyIndex
        // The placeholder has been deleted from the text, so only the span is removed, while
        // waitingImageShown stays true.
        if (keyIndex == -1) {
            text?.removeSpan(waitingImageSpan)
            return
        }
        if (waitingImageSpan == null) waitingImageSpan = waitingImageImageSpan
        // With INCLUSIVE_EXCLUSIVE, text typed at the span's start joins the span and text typed
        // at its end does not.
        text?.setSpan(waitingImageSpan, keyIndex, keyIndex + Companion.waitingImageKey.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        GifLoader.getInstance()
        GifLoader.startAnimation(this)
    }

    /**
     * 移除等待gif的span
     */
    fun removeWaitingImageSpan() {
        // Any exception from removeSpan is printed and not rethrown.
        try {
            if (text == null) return
            text!!.removeSpan(waitingImageSpan)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    val content: String
        get() {
            if (waitingImageKeyIndex == -1)
                return text!!.toString()
            return text!!.toString().replace(Companion.waitingImageKey, "")
        }

    /**
     * 调整输入法动作：保留完成动作并去除IME_FLAG_NO_ENTER_ACTION
     *
     * @param outAttrs
     * @return
     */
    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection {
        val connection = super.onCreateInputConnection(outAttrs)
        val imeFollowType = outAttrs.imeOptions and EditorInfo.IME_MASK_ACTION
        if (imeFollowType and EditorInfo.IME_ACTION_DONE != 0) {//动作中含有IME_ACTION_DONE的位时，将动作替换为IME_ACTION_DONE
            // Example: SEARCH (3) shares bit 2 with DONE (6), so xor clears its action bits and
            // DONE is set. NONE (1) and UNSPECIFIED (0) share no bit with DONE and are left alone.
            outAttrs.imeOptions = outAttrs.imeOptions xor imeFollowType or EditorInfo.IME_ACTION_DONE
        }
        if (outAttrs.imeOptions and EditorInfo.IME_FLAG_NO_ENTER_ACTION != 0) {//如果含有IME_FLAG_NO_ENTER_ACTION
            outAttrs.imeOptions = outAttrs.imeOptions and EditorInfo.IME_FLAG_NO_ENTER_ACTION.inv()//去除它
        }
        // Only outAttrs is changed, and the connection from the superclass is returned unchanged.
        return connection
    }

    companion object {
        /**
         * Its length sets how many characters the span covers and how many are removed when
         * hiding.
         */
        private const val waitingImageKey = "-+-+-+{@{#{waiting-gif-placeholder}#}@}+-+-+-"
    }

}
