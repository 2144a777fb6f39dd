/*
 * Binds one ConvertRecordEntity to a row of the item_ast_record layout through the AdapterHelper.
 * The info line, content preview, title, action buttons, type label and owner line all come from
 * recordType, voiceStatus, fileType and the proofreader, status and edit flags. convert runs as a
 * fixed sequence in which later steps overwrite earlier ones: the content text is replaced again
 * for recordType 2, tv_dispatch is disabled before its branches and re-enabled in only one, and
 * the app-wide dispatch switch is applied last. The translate label can show upload progress
 * looked up in UploadManager.
 */
package unnamed

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.evledex.asrsdk.bean.ast.ConvertRecordEntity

class AstRecordItem(
    val index: Int
) : BaseContactAdapter<ConvertRecordEntity, AdapterHelper>(ResourceIds.item_ast_record) {
    private val newDrawable: Drawable? by lazy {
        mContext.getDrawable(DrawableIds.ast_record_list_new)?.also { drawable ->
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        } // 确保 Drawable 有大小
    }
    /**
     * Built once on first use and attached to the title of each new record this adapter binds, so
     * those rows share one span instance.
     */
    private val newIconSpan: CachedImageSpan by lazy {
        CachedImageSpan(mContext, DrawableIds.ast_record_list_new)
    }
    /**
     * setCompoundDrawables uses the drawable's own bounds rather than its intrinsic size, so the
     * bounds are set first. The top, right and bottom slots are cleared, and the drawable is
     * loaded again on each call.
     */
    fun setLeftDrawable(view: TextView, iconResId: Int) {
        val drawable = mContext.resources.getDrawable(iconResId)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        view.setCompoundDrawables(drawable, null, null, null) // 左边图标
    }

    override fun convert(helper: AdapterHelper, item: ConvertRecordEntity) {
        val convertRecordEntity: ConvertRecordEntity = item
        val stringBuilder = StringBuilder()
        // recordType 3 puts a word count after the creation time, giving "<createTime> | 120字" for
        // 120 words; every other type gets a formatted duration instead.
        if (convertRecordEntity.recordType == 3) {
            stringBuilder
                .append(convertRecordEntity.createTime)
                .append(" | ")
                .append(convertRecordEntity.numberOfWords)
                .append('字')
            helper.setText(TD.tv_record_info, stringBuilder.toString())
        } else {
            stringBuilder
                .append(convertRecordEntity.createTime)
                .append(" | ")
                .append(AppUtils.formatDuration(((convertRecordEntity.voiceTime + 500) / 1000).toInt()))
            helper.setText(TD.tv_record_info, stringBuilder.toString())
        }
        // Null or empty content gets a gray placeholder; otherwise newlines are stripped so the
        // preview is one run of text. The color picked here stays when the recordType 2 step below
        // swaps the text.
        if (convertRecordEntity.content.isNullOrEmpty()) {
            helper.setText(TD.tv_content, "本记录无文字内容")
                .setTextColor(
                    TD.tv_content,
                    ContextCompat.getColor(
                        mContext,
                        R.color.color_gray_909ab2
                    )
                )
        } else {
            helper.setText(
                TD.tv_content, convertRecordEntity.content.replace("\n", "")
            )
                .setTextColor(TD.tv_content, ContextCompat.getColor(mContext, R.color.color_gray_33))
        }
        val spannableStringBuilder: SpannableStringBuilder
        if (convertRecordEntity.isNew) {
            // Three spaces follow the name, and newIconSpan covers only the last one, so the span
            // sits after a two-space gap; old records get the plain name, with a null name shown
            // as empty.
            spannableStringBuilder = SpannableStringBuilder("${convertRecordEntity.voiceName}   ")
            spannableStringBuilder.setSpan(
                newIconSpan,
                spannableStringBuilder.length - 1,
                spannableStringBuilder.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else spannableStringBuilder =
            SpannableStringBuilder(convertRecordEntity.voiceName ?: "")
        helper.setText(TD.tv_record_title, spannableStringBuilder)
//设置事件
        helper.addOnClickListener(
            *intArrayOf(
                TD.tv_rename,
                TD.tv_dispatch,
                TD.tv_import,
                TD.tv_translate
            )
        )
        // Held until the end of convert so the dispatch switch check can hide it after every
        // branch below has set its visibility.
        val view = helper.getView<TextView>(TD.tv_dispatch)
        val recordType = convertRecordEntity.recordType
        // Disabled before the branches below. Only the non-proofreader type 1 branch enables it again.
        helper.setEnabled(TD.tv_dispatch, false)
        // For recordType 2 the preview shows content only when voiceStatus is 1 and content is
        // present; any other status, or empty content, shows the not-yet-transcribed text.
        if (recordType == 2) {
            helper.setText(
                TD.tv_content,
                if (convertRecordEntity.voiceStatus == 1)
                    if (convertRecordEntity.content.isNullOrEmpty()) "还未完成转写" else convertRecordEntity.content
                else "还未完成转写"
            )
        }

        helper.getView<TextView>(TD.tv_rename)
            .also {
                // Rename is hidden for proofreader records and shown for all others.
                if (convertRecordEntity.isProofreader) it.visibility = View.GONE else it.visibility = View.VISIBLE
            }
        // Decides dispatch visibility and label together with whether import is enabled: records
        // of any type other than 1 hide dispatch and enable import only when they have content,
        // while type 1 splits on isProofreader.
        helper.getView<TextView>(TD.tv_dispatch)
            .also { view ->
                if (convertRecordEntity.recordType != 1) {
                    helper.setEnabled(
                        TD.tv_import,
                        !convertRecordEntity.content.isNullOrEmpty()
                    )
                    view.visibility = View.GONE
                } else {
                    // A proofreader record shows dispatch with the 协同编辑 label unless isStatusFlag
                    // is set. Import stays disabled, and dispatch stays disabled from the earlier
                    // step.
                    if (convertRecordEntity.isProofreader) {
                        view.visibility =
                            if (convertRecordEntity.isStatusFlag) View.GONE else View.VISIBLE
                        view.text = "协同编辑"
                        helper.setEnabled(TD.tv_import, false)
                    } else {
                        // A non-proofreader type 1 record enables import and shows dispatch,
                        // labeled 众包精校 with its icon, only when content is present.
                        helper.setEnabled(
                            TD.tv_import,
                            !convertRecordEntity.content.isNullOrEmpty()
                        )
                        view.text = "众包精校"
                        if (convertRecordEntity.recordType == 1) {
                            view.visibility =
                                if (convertRecordEntity.content.isNullOrEmpty()) View.GONE else View.VISIBLE
                        } else {
                            view.visibility = View.GONE
                        }
                        setLeftDrawable(view, DrawableIds.ast_list_item_dispatch)
                        helper.setEnabled(TD.tv_dispatch, true)
                    }
                }
            }
        //翻译
        helper.getView<TextView>(TD.tv_translate)
            .also { view3 ->

                if (convertRecordEntity.recordType== 2 && convertRecordEntity.voiceStatus!=1) { // audio file, 转写状态
                    // For in-progress statuses 4 and 2, fileType 0 gets a disabled 转写中 label and
                    // fileType 1 branches on the status. Any other fileType does not return here
                    // and falls through to the else branch of the check below.
                    if (convertRecordEntity.voiceStatus==4 || convertRecordEntity.voiceStatus==2) {
                        if (convertRecordEntity.fileType== 0) {
                            view3.isEnabled = false
                            view3.text =  "转写中"
                            view3.setTextColor(Color.parseColor("#666666"))
                            view3.visibility = View.VISIBLE
                            setLeftDrawable(view3, DrawableIds.ast_audio_translate_disable_icon)
                            // return@also leaves only this lambda; convert continues with the type
                            // and owner lines.
                            return@also
                        } else if (convertRecordEntity.fileType == 1) {
                            if (convertRecordEntity.voiceStatus== 4) {

                                // parseRecordId may yield null and findTask may find no task;
                                // either case shows 0%.
                                val id = UploadManager.parseRecordId(convertRecordEntity.id)
                                val task =
                                    if (id != null) UploadManager.findTask(id.toLong()) else null // 获取上传进度
                                // Percent of bytes uploaded, truncated: 512 of 2048 bytes gives
                                // 25, shown as 暂停25%.
                                val progress: Int = if (task != null) {
                                    (task.uploadByteCount * 100f / task.totalByteCount).toInt()
                                } else {
                                    0 // 无任务时显示 0%
                                }
                                // Unlike the other in-progress states, this one stays enabled.
                                view3.isEnabled = true
                                view3.text="暂停${progress}%"
                                view3.setTextColor(Color.parseColor("#666666"))
                                view3.visibility = View.VISIBLE
                                setLeftDrawable(view3, DrawableIds.ast_audio_translate_disable_icon);
                                return@also;
                            } else if (convertRecordEntity.voiceStatus== 2) {
                                view3.isEnabled = false
                                view3.text="转写中"
                                view3.setTextColor(Color.parseColor("#666666"))
                                view3.visibility = View.VISIBLE
                                setLeftDrawable(view3, DrawableIds.ast_audio_translate_disable_icon);
                                return@also;
                            }
                        }
                    }
                    // Statuses 0, 5 and 3 get an enabled blue 转写 label with the active icon; any
                    // other status outside 4 and 2 leaves the view untouched by this block. The
                    // else branch is reached only by statuses 4 or 2 with a fileType other than 0
                    // or 1.
                    if (convertRecordEntity.voiceStatus!=4 && convertRecordEntity.voiceStatus!=2){
                        if (convertRecordEntity.voiceStatus== 0 || convertRecordEntity.voiceStatus== 5 || convertRecordEntity.voiceStatus== 3) {
                            view3.isEnabled = true
                            view3.text="转写"
                            view3.setTextColor(ContextCompat.getColor(mContext, R.color.color_gray_467BFF))
                            view3.visibility = View.VISIBLE
                            setLeftDrawable(view3, DrawableIds.ast_audio_translate_icon)
                        }
                    } else {
                        view3.isEnabled = false
                        view3.text = "转写中"
                        view3.setTextColor(Color.parseColor("#666666"))
                        view3.visibility = View.VISIBLE
                        setLeftDrawable(view3, DrawableIds.ast_audio_translate_disable_icon)
                    }
                } else {
                    // Hidden for every type other than 2, and for type 2 records whose voiceStatus
                    // is 1.
                    view3.visibility = View.GONE
                }
            }

        // recordType 1 to 3 each map to a label and color; any other type leaves the previous text
        // and color in place.
        helper.getView<TextView>(TD.tv_type)
            .also { view ->
                //设置显示记录类型
                if (convertRecordEntity.recordType == 1) {
                    if (convertRecordEntity.isProofreader) {
                        view.text = "众包精校"
                    } else {
                        view.text = "实时转写"
                    }
                    view.setTextColor(Color.parseColor("#537BF6"))
                } else if (convertRecordEntity.recordType == 2) {
                    // Only fileType 1 counts as 音频导入; 0 and every other value give 录音转写.
                    if (convertRecordEntity.fileType == 0 || convertRecordEntity.fileType != 1) {
                        view.text = "录音转写"
                        view.setTextColor(Color.parseColor("#9DCF8F"))
                    } else {
                        view.text = "音频导入"
                        view.setTextColor(Color.parseColor("#9A9CEE"))
                    }
                } else if (convertRecordEntity.recordType == 3) {
                    view.text = "语音速记"
                    view.setTextColor(Color.parseColor("#84C9F3"))
                }
            }

        helper.getView<TextView>(TD.tvOwner)
            .also { theTvOwnerView ->
                theTvOwnerView.visibility = View.VISIBLE
                // Starts as 已完成 and switches to 未完成 in the unfinished branches; the text and the
                // span positions are both taken from it.
                var statr2 = "已完成"
                //已经分派过任务
                if (convertRecordEntity.isProofreader) {
                    // isStatusFlag picks the finished color; otherwise the status is shown as
                    // unfinished in blue.
                    val colorBuilder: ForegroundColorSpan = if (convertRecordEntity.isStatusFlag) {
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                mContext,
                                R.color.color_ast_dispatch_finished
                            )
                        )
                    } else {
                        statr2 = "未完成"
                        ForegroundColorSpan(Color.parseColor("#467BFF"))
                    }
                    // With owner "AB" this reads "由AB分派的任务 已完成": indexOf finds the owner at 1,
                    // colored over 1 to 3, and the status at 9, colored over 9 to 12.
                    val strBuilder = "由" + convertRecordEntity.owner + "分派的任务 " + statr2
                    // 获取要改变颜色的分派人和已完成的索引
                    val indexSBuilder = strBuilder.indexOf(convertRecordEntity.owner, 0, false)
                    val indexSBuilder2 = strBuilder.indexOf(statr2, 0, false)
                    val builder = SpannableString(strBuilder)
                    // 改变分派人的颜色
                    builder.setSpan(
                        ForegroundColorSpan(Color.parseColor("#FF000000")),
                        indexSBuilder,
                        indexSBuilder + convertRecordEntity.owner.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // 改变已完成的颜色
                    builder.setSpan(
                        colorBuilder,
                        indexSBuilder2,
                        indexSBuilder2 + statr2.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    theTvOwnerView.text = builder
                } else if (convertRecordEntity.isEditFlag) {
                    // The edit case works the same way on "已分派 " plus the status, so the status
                    // span always runs from index 4 to 7; isEditDelFlag selects the finished
                    // color.
                    val colorBuilder: ForegroundColorSpan = if (convertRecordEntity.isEditDelFlag) {
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                mContext,
                                R.color.color_ast_dispatch_finished
                            )
                        )
                    } else {
                        statr2 = "未完成"
                        ForegroundColorSpan(Color.parseColor("#467BFF"))
                    }
                    val strBuilder = "已分派 $statr2"
                    // 获取要改变颜色的已完成的索引
                    val indexSBuilder2 = strBuilder.indexOf(statr2, 0, false)
                    val builder = SpannableString(strBuilder)
                    builder.setSpan(
                        colorBuilder,
                        indexSBuilder2,
                        indexSBuilder2 + statr2.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    theTvOwnerView.text = builder
                } else {
                    // With neither the proofreader nor the edit flag set, the owner line is
                    // hidden.
                    theTvOwnerView.visibility = View.GONE
                }
            }
        // Runs last so that, when dispatch is switched off app-wide, tv_dispatch is hidden
        // whatever the branches above decided.
        if (!AppUtils.isDispatchEnabled()) view.visibility = View.GONE
    }

    companion object
}
