/*
 * Controls the text-entry panel for a TextEditLayer. init binds every view from the window and
 * registers for color picks, clicks and layout changes. submitText has two branches chosen by
 * editing: it either commits the input into the TextInfo in editingText, or creates a new TextInfo
 * at the parent's visual center. setEditVisible clears editing and the input and shows or hides
 * the keyboard. onClick calls submitText before hiding, so whatever was typed is committed first.
 */
package unnamed

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import cn.evledex.cloudscanner.homepage.edit.layer.TextEditLayer
import cn.evledex.cloudscanner.homepage.edit.view.ColorPickLayout
import cn.evledex.cloudscanner.utils.CommonUtil
import cn.evledex.cloudscanner.utils.ScreenUtils
import cn.evledex.cloudscanner.utils.ToastUtil
import cn.evledex.jkeyboard.util.StatusBarHeightUtil

class TextInputController(val context: Context, val window: Window) :
    ColorPickLayout.OnPickChangeListener,
    TextEditLayer.EditListener, View.OnClickListener {

    var selectedColor = 0
    var editingText: TextEditLayer.TextInfo? = null
    var lastTextInfo: TextEditLayer.TextInfo? = null
    var editing = false
    var addButton: Button
    var inputEdit: EditText
    var placeHolder: View
    var editLayout: LinearLayout
    var editLayer: TextEditLayer
    var colorPicker: ColorPickLayout

    /**
     * Each lookup uses !!, so construction throws if any of these ids is missing from the window.
     */
    init {
        addButton = window.findViewById(ViewIdRes.bt_add_txt)!!
        inputEdit = window.findViewById(ViewIdRes.et_add_txt)!!
        placeHolder = window.findViewById(ViewIdRes.view_place_holder)!!
        editLayout = window.findViewById(ViewIdRes.ll_edit_txt_layout)!!
        editLayer = window.findViewById(ViewIdRes.text_edit_layer)!!
        colorPicker = window.findViewById(ViewIdRes.color_pick_txt_color)!!
        colorPicker.setOnPickChangeListener(this)
        colorPicker.setDefaultColor(2)
        // Deferred with post so the item rebuild happens on a later main-thread pass, after the
        // current setup.
        colorPicker.post {
            colorPicker.showMosaic = false
            colorPicker.showRevoke = false
            colorPicker.buildItems(colorPicker.context)
        }
        addButton.setOnClickListener(this)
        editLayout.setOnClickListener(this)
        editLayer.editListener = this
        // Push the input panel above the soft keyboard
        editLayout.viewTreeObserver.addOnGlobalLayoutListener {
            val outRect = Rect()
            window.decorView.getWindowVisibleDisplayFrame(outRect)
            val params = placeHolder.layoutParams as LinearLayout.LayoutParams
            val sh = (editLayout.height + StatusBarHeightUtil.getStatusBarHeight(context)) - outRect.bottom
            val ds = ScreenUtils.dpToPx(50f)
            if (sh > ds) {
                // Returning when the height is unchanged avoids a requestLayout that would trigger
                // this listener again in an endless loop.
                if (params.height == sh) {
                    return@addOnGlobalLayoutListener
                } else {
                    params.height = sh
                }
            } else {
                if (params.height == 0) {
                    return@addOnGlobalLayoutListener
                } else {
                    params.height = 0
                }
            }
            placeHolder.requestLayout()
        }
    }

    fun submitText() {
        if (editing) {
            editing = false
            val info = editingText
            if (info != null) {
                val s = inputEdit.text.toString()
                val color = selectedColor
                // In edit mode, submitting empty text deletes the TextInfo from the layer.
                if (TextUtils.isEmpty(s)) {
                    editLayer.texts.remove(info)
                } else {
                    info.color = color
                    info.text = s
                    info.updateText(s, editLayer.typeface)
                    editLayer.addInfo(info)
                    editLayer.invalidate()
                }
                editingText = null
            }
        } else {
            if (!TextUtils.isEmpty(inputEdit.text)) {
                val s = inputEdit.text.toString()
                val dpToPx = ScreenUtils.dpToPx(20f)
                val color = selectedColor
                val view = editLayer.parent as View
                val fs = floatArrayOf(view.width / 2f, view.height / 2f)

                // Map the parent's center into the layer's untransformed coordinates
                editLayer.inverseMatrix.reset()
                // If the parent's matrix cannot be inverted, the raw, untransformed center is
                // used.
                if (view.matrix.invert(editLayer.inverseMatrix)) {
                    editLayer.inverseMatrix.mapPoints(fs)
                }
                val newInfo = TextEditLayer.TextInfo(
                    s, fs[0], fs[1], color, dpToPx,
                    view.rotation, editLayer.typeface
                )
                val scale = editLayer.scale
                // relativeX is x divided by the layer scale: x 540 at scale 2 gives 270.
                newInfo.relativeX = newInfo.x / scale
                editLayer.addInfo(newInfo)
                // Existing texts are deselected and taken out of editing before the new one is
                // added.
                for (info in editLayer.texts) {
                    info.isSelected = false
                    info.isEditing = false
                }
                editLayer.texts.add(newInfo)
                editLayer.invalidate()
            }
        }
    }

    override fun onPick(type: ColorPickLayout.PickType, color: Int) {
        selectedColor = color
        inputEdit.setTextColor(color)
        inputEdit.setHintTextColor(color)
    }

    /**
     * The keyboard is shown after a 200 ms delay when the panel becomes visible. When it is
     * hidden, the keyboard is dismissed on the next main-thread pass.
     */
    fun setEditVisible(visible: Boolean, canTouch: Boolean) {
        editing = false
        editLayout.visibility = if (!visible) View.INVISIBLE else View.VISIBLE
        editLayer.isCanTouch = canTouch
        inputEdit.setText("")
        inputEdit.postDelayed({
            if (visible) {
                CommonUtil.showKeyboard(context, inputEdit)
            } else {
                CommonUtil.hiddenKeyboard(context, inputEdit)
            }
        }, if (visible) 200L else 0L)
    }

    override fun onClick(view: View) {
        when (view) {
            this.addButton -> {
                // The add button refuses empty input. A tap on the panel background skips this
                // check, so empty input is simply not added.
                if (TextUtils.isEmpty(this.inputEdit.text)) {
                    ToastUtil.toastShort("文字不能为空")
                    return
                }
                this.submitText()
                this.setEditVisible(false, true)
            }
            this.editLayout -> {
                this.submitText()
                this.setEditVisible(false, true)
            }
        }
    }
}
