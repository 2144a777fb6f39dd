/*
 * Shows local audio files in a list mixed with date section headers, with search, a folder browser
 * button, and import after a free-space check. initData attaches the adapter and asks the
 * presenter for permission. Once permission is granted, showLoading starts the presenter load and
 * shows the spinner. The view callbacks then switch the spinner, content, list and error panel.
 * Search goes from the text watcher to presenter.searchAudio only when the text has really
 * changed. Tapping an audio row opens a confirm dialog that calls presenter.importAudio, and a
 * LocalAudioImportedEvent finishes the activity.
 */
package com.evledex.asrsdk.ui.audiopicker.ui.picker

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.support.v4.widget.ContentLoadingProgressBar
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import ixbevio.TitleActivity
import com.evledex.asrsdk.ui.audiopicker.ui.browser.LocalAudioBrowserActivity
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.ThreadMode
import unnamed.AdapterHelper
import unnamed.AppUtils
import unnamed.AudioFile
import unnamed.AudioItem
import unnamed.BaseMultiTypeAdapter
import unnamed.ClickUtils
import unnamed.DrawableIds
import org.greenrobot.eventbus.Subscribe
import com.bumptech.glide.Glide as ImageLoader
import unnamed.KeyboardCallback
import unnamed.KeyboardVisibilityListener
import unnamed.LocalAudioEntity
import unnamed.LocalAudioImportedEvent
import unnamed.LocalAudioPickerPresenter
import unnamed.LocalAudioPickerView
import unnamed.PermissionChecker2
import unnamed.ResourceIds
import unnamed.DensityUtils
import unnamed.TextItem
import unnamed.TimeParser
import unnamed.TipDialog
import unnamed.ToastUtil2
import unnamed.ViewIds

class LocalAudioFilePickerActivity : TitleActivity<LocalAudioPickerPresenter>(), LocalAudioPickerView,
    PermissionChecker2.PermissionCallback, TextWatcher {


    /**
     * Starts with an empty list; rows only appear after setNewData in showAudioList.
     */
    private val adapter = LocalAudioAdapter(ArrayList())

    /**
     * Assigned in initData before it is added to the adapter, so reading it earlier throws.
     */
    private lateinit var footerView: View

    /**
     * Holds the text from beforeTextChanged so afterTextChanged can skip a search when an edit
     * leaves the text unchanged.
     */
    private var lastSearchText = ""

    override fun getLayoutId(): Int = 0

    override fun getCommonLayoutId(): Int = ResourceIds.activity_local_audio_file_picker

    override fun createPresenter(): LocalAudioPickerPresenter {
        return LocalAudioPickerPresenter(this)
    }

    override fun getContext(): Context {
        return context
    }

    /**
     * Only request code 102 is handled; denial for any other code is ignored and the activity
     * stays open.
     */
    override fun onPermissionDenied(requestCode: Int, perms: List<String>) {
        if (requestCode == 102){
            checkPermissionDenied(this,perms)
            finish()
        }
    }
    /**
     * Starts the presenter load as well as showing the spinner; the spinner is hidden again by
     * showAudioList, showEmptyView or showError.
     */
    override fun showLoading(){
        presenter.loadLocalAudio()
        findViewById<ContentLoadingProgressBar>(ViewIds.loadingView).visibility = View.VISIBLE
    }
    override fun onPermissionGranted(requestCode: Int, perms: List<String>) {
        if (requestCode == 102){
            showLoading()
        }
    }

    override fun onStoragePermissionDenied() {
        ToastUtil2.showToast("该功能必须要获取SDCard权限才能使用", 17)
        finish()
    }

    /**
     * The footer is added before the adapter is attached to the RecyclerView. If checkPermission
     * returns false, no loading starts here and the list waits for onPermissionGranted with code
     * 102.
     */
    override fun initData() {
        footerView = LayoutInflater.from(this).inflate(ResourceIds.footer_local_audio_list, null, false)
        adapter.addFooterView(footerView)
        findViewById<RecyclerView>(ViewIds.rvAudio).adapter = adapter
        if (presenter.checkPermission()){
            showLoading()
        }
    }

    override fun onAudioListLoaded(list: List<LocalAudioEntity>) {
        showAudioList(list)
    }

    /**
     * Replaces all adapter data, then shows the content and the list and hides the spinner and the
     * error panel.
     */
    @SuppressLint("NotifyDataSetChanged")
    override fun showAudioList(list: List<LocalAudioEntity>) {
        adapter.setNewData(list)
        findViewById<LinearLayout>(ViewIds.llContent).visibility = View.VISIBLE
        findViewById<ContentLoadingProgressBar>(ViewIds.loadingView).visibility = View.GONE
        findViewById<LinearLayout>(ViewIds.llError).visibility = View.GONE
        findViewById<RecyclerView>(ViewIds.rvAudio).visibility = View.VISIBLE
    }

    /**
     * Leaves llContent as it is and hides only the list, so the error panel with the fixed empty
     * message shows in its place.
     */
    override fun showEmptyView() {
        findViewById<RecyclerView>(ViewIds.rvAudio).visibility = View.GONE
        findViewById<ContentLoadingProgressBar>(ViewIds.loadingView).visibility = View.GONE
        findViewById<TextView>(ViewIds.tvErrorMsg).text = "没有本地音频～"
        findViewById<LinearLayout>(ViewIds.llError).visibility = View.VISIBLE
    }

    override fun showError(throwable: Throwable) {
        findViewById<LinearLayout>(ViewIds.llContent).visibility = View.GONE
        findViewById<ContentLoadingProgressBar>(ViewIds.loadingView).visibility = View.GONE
        findViewById<LinearLayout>(ViewIds.llError).visibility = View.VISIBLE
        findViewById<TextView>(ViewIds.tvErrorMsg).text = throwable.message
        findViewById<RecyclerView>(ViewIds.rvAudio).visibility = View.GONE
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * A null sequence becomes the string "null" through Kotlin's toString on a nullable.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        lastSearchText = s.toString()
    }

    /**
     * For example, typing "a" into an empty box gives lastSearchText "" and new text "a", so
     * searchAudio("a") runs. Setting the same text again runs no search. The clear icon is visible
     * only while the box has text.
     */
    override fun afterTextChanged(s: Editable?) {
        if (s.toString() != lastSearchText){
            presenter.searchAudio(s.toString())
        }
        findViewById<ImageView>(ViewIds.ivClear).visibility =  if (TextUtils.isEmpty(findViewById<EditText>(ViewIds.etSearch).text))
            View.GONE
        else
            View.VISIBLE
    }

    /**
     * View type 1 binds a TextItem date header and type 2 binds an AudioItem row. The safe-click
     * listener opens the import dialog only for AudioItem positions.
     */
    inner class LocalAudioAdapter(data: MutableList<LocalAudioEntity>) :
        BaseMultiTypeAdapter<LocalAudioEntity, AdapterHelper>(data) {

        /**
         * Computed on first bind and then kept, so the year stays fixed for the adapter's
         * lifetime.
         */
        private val currentYearLazy = lazy {
            TimeParser.formatTime(System.currentTimeMillis(), "yyyy年")
        }

        private val currentYear: String
            get() = currentYearLazy.value

        init {
            this.addItemType(2, ResourceIds.item_local_audio_file)
            this.addItemType(1, ResourceIds.section_local_audio_file_date)
            ClickUtils.setOnItemSafeClickListener(this) { _, position ->
                if (mData[position] is AudioItem){
                    showImportConfirm(this@LocalAudioFilePickerActivity, (mData[position] as AudioItem).audioFile)
                }

            }
        }

        override fun convert(helper: AdapterHelper, item: LocalAudioEntity?) {
            when(helper.getItemViewType()){
                1 ->{
                    val section = item as TextItem
                    // A header that begins with the current-year string has that prefix cut off,
                    // so only the rest of the date shows. Headers from other years are shown in
                    // full.
                    helper.getView<TextView>(ViewIds.tvDate).text = if (section.text.startsWith(currentYear)){
                        section.text.substring(currentYear.length)
                    }else {
                        section.text
                    }
                }
                2 ->{
                    val audioItem = item as AudioItem
                    val audioFile = audioItem.audioFile
                    // The divider is hidden only on the last element of the data. indexOf searches
                    // the whole list on every bind, and an item equal to an earlier one resolves
                    // to that earlier index.
                    helper.getView<View>(ViewIds.line).visibility =  if (getData().indexOf(item) == getData().size - 1)
                        View.INVISIBLE
                    else
                        View.VISIBLE
                    // The default source icon is used both while the label image loads and if
                    // loading fails.
                    ImageLoader.with(this@LocalAudioFilePickerActivity).load(audioFile.label)
                        .placeholder(DrawableIds.ic_source_default)
                        .error(DrawableIds.ic_source_default)
                        .into( helper.getView<ImageView>( ViewIds.ivApp))
                    helper.getView<TextView>(ViewIds.tvName).text = audioFile.name
                    helper.getView<TextView>(ViewIds.tvSource).text = "来自${audioFile.parentDir}"
                    // The leading "  |  " separates size and date from the source text when they
                    // are shown in one row.
                    helper.getView<TextView>(ViewIds.tvSize).text = "  |  ${Formatter.formatFileSize(mContext,audioFile.size)}"
                    helper.getView<TextView>(ViewIds.tvCreateDate).text = "  |  ${TimeParser.formatTime(audioFile.modifiedTime,"MM月dd日")}"

                }
            }
        }

    }

    /**
     * checkFreeSpace returns a pair: first says whether the import fits, and second is subtracted
     * from the file size to show the shortfall. For example, a 50 MB file with second equal to 20
     * MB shows that about 30 MB more is needed. Only the fitting case offers a confirm button that
     * starts the import.
     */
    private fun showImportConfirm(context:Context, audioFile: AudioFile) {
        val (first, second) = audioFile.checkFreeSpace(context)
        if (first) {
            TipDialog(context)
                .setTitleText("提示")
                .setMessageText("您确定要导入“${AudioFile.decodeFileName(audioFile.name)}”这个音频吗？")
                .setOnConfirmListener { presenter.importAudio(audioFile) }.show()
        }else{
            TipDialog(context)
                .setTitleText("提示")
                .setSingleButton()
                .setMessageText("无法导入,手机存储空间不足，还需要约${Formatter.formatFileSize(context,audioFile.size-second)}的手机存储空间")
                .show()
        }
    }
    /**
     * Runs on the main thread, so finish is called from the UI thread whatever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLocalAudioImport(event: LocalAudioImportedEvent){
        finish()
    }

    /**
     * Tapping the search placeholder hides it, enables the EditText, widens it to fill the row
     * with weight 1, focuses it and opens the keyboard.
     */
    override fun initHelper() {
        super.initHelper()
        titleView.text = "本地音频导入"
        findViewById<LinearLayout>(ViewIds.llSearch).setOnClickListener {
            findViewById<LinearLayout>(ViewIds.llSearch).visibility = View.GONE
            findViewById<EditText>(ViewIds.etSearch).apply {
                isEnabled = true
                // Width 0 with weight 1 takes the remaining row width, and -1 (MATCH_PARENT) fills
                // the row height.
                layoutParams = LinearLayout.LayoutParams(0, -1).apply {
                    weight = 1.0f
                }
                requestFocus()
            }

            AppUtils.showSoftInput(context, findViewById<EditText>(ViewIds.etSearch))
        }
        rightMoreView.apply {
            setImageResource(DrawableIds.ic_folder_enter)
            // 12 dp is converted to pixels once and used as the padding on all four sides.
            DensityUtils.dp2px(12.0f).apply {
                setPadding(this, this, this, this)
            }

            visibility = View.VISIBLE
            setOnClickListener {
                startActivity(Intent(this@LocalAudioFilePickerActivity, LocalAudioBrowserActivity::class.java))
            }
        }
        // Clearing the text fires afterTextChanged, which searches with an empty string if the box
        // had text and hides this icon.
        findViewById<ImageView>(ViewIds.ivClear).setOnClickListener { findViewById<EditText>(ViewIds.etSearch).setText("") }
        findViewById<EditText>(ViewIds.etSearch).addTextChangedListener(this)
        val screenHeight = Ref.IntRef()
        val softKeyBoardListener = KeyboardVisibilityListener(window.decorView, screenHeight,object : KeyboardCallback{
            // With an empty box, the EditText shrinks back to wrap_content (-2) and the
            // placeholder returns. In every case, focus is taken from the EditText so the title
            // view can hold it.
            override fun onKeyboardHidden() {
                if (TextUtils.isEmpty(findViewById<EditText>(ViewIds.etSearch).text)){
                    findViewById<EditText>(ViewIds.etSearch).apply {
                        layoutParams = LinearLayout.LayoutParams(-2, -2).apply {
                            weight = 0.0f
                        }
                    }
                    findViewById<LinearLayout>(ViewIds.llSearch).visibility = View.VISIBLE
                }
                titleView.isFocusableInTouchMode = true
                findViewById<EditText>(ViewIds.etSearch).clearFocus()
            }
        })
        // The listener is called on every global layout pass of the decor view, which is how
        // keyboard hiding is noticed.
        window.decorView.viewTreeObserver.addOnGlobalLayoutListener(softKeyBoardListener)
    }

}
