/*
 * Shows a local file browser for picking an audio file to import, and keeps the navigation state
 * in ImportFileBrowserPresenter. On start it asks the presenter to check storage permission and
 * then refresh. The presenter answers through showHistory, which lists the folder trail, and
 * showFileList, which lists audio files and folders together. Row taps go through the companion
 * functions, either to toggleFolder or to a free-space check and a confirmation dialog that ends
 * in openAudioFile. Every call casts the generic presenter to ImportFileBrowserPresenter, so
 * createPresenter must keep returning that type.
 */
package com.evledex.asrsdk.ui.audiopicker.ui.browser

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.format.Formatter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import ixbevio.TitleActivity

import java.io.File

import unnamed.AudioFile
import unnamed.BasePresenter
import unnamed.DialogBuilder
import unnamed.IdRes
import unnamed.ImportFileBrowserView
import unnamed.ImportFileBrowserPresenter
import unnamed.PermissionChecker2
import unnamed.ResourceIds
import unnamed.ToastUtil2
/**
 * Implementing PermissionChecker2.PermissionCallback lets permission results come back to this
 * activity through onPermissionsGranted and onPermissionsDenied.
 */
class LocalAudioBrowserActivity : TitleActivity<BasePresenter<*>>(), ImportFileBrowserView, PermissionChecker2.PermissionCallback {

    override fun getLayoutId(): Int = 0
    override fun getCommonLayoutId(): Int = ResourceIds.activity_local_audio_browser

    override fun createPresenter(): BasePresenter<*> {
        return ImportFileBrowserPresenter(this)
    }

    override fun initHelper() {
        super.initHelper()
        titleView.text = "我的文件"
        // The root label asks the presenter to clearFolders; the safe cast means a tap does
        // nothing while no presenter exists.
        findViewById<TextView>(IdRes.tvRoot).setOnClickListener { (presenter as ImportFileBrowserPresenter?)?.clearFolders() }
    }

    override fun initData() = refreshIfPermitted()

    /**
     * The list refreshes here only when ensureStoragePermission returns true; otherwise it is
     * loaded later from onPermissionsGranted.
     */
    override fun refreshIfPermitted() {
        if ((presenter as ImportFileBrowserPresenter).ensureStoragePermission()) {
             (presenter as ImportFileBrowserPresenter).refreshFileList()
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // Results for any request code other than 102 are ignored.
        if (requestCode == 102) {
            // A denial is reported through checkPermissionDenied and then the activity closes,
            // because the browser cannot work without storage access.
            checkPermissionDenied(this, perms)
            finish()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        if (requestCode == 102) {
            (presenter as ImportFileBrowserPresenter?)?.refreshFileList()
        }
    }

    override fun showHistory(folderList: List<File>) {
        // A new adapter is built on every call, so the trail always shows exactly the list the
        // presenter passed.
        val adapter = FolderHistoryAdapter(folderList)
        findViewById<RecyclerView>(IdRes.rvBrowserHistory).adapter = adapter
        // The layout manager is cast to LinearLayoutManager, so the layout must set one on this
        // list.
        findViewById<RecyclerView>(IdRes.rvBrowserHistory).layoutManager.let {
            val lm = (it as LinearLayoutManager)
            // Scrolling to the last entry keeps the most recent folder in the trail visible.
            lm.scrollToPositionWithOffset(adapter.itemCount - 1, Int.MIN_VALUE)

        }
    }

    override fun showFileList(fileList: List<Any>) {
        // Each item must be an AudioFile or a File, because FileListAdapter casts anything that is
        // not an AudioFile to File.
        findViewById<RecyclerView>(IdRes.rvFolder).adapter = FileListAdapter(fileList)
    }

    override fun showStoragePermissionRequired() {
        ToastUtil2.show("该功能必须要获取SDCard权限才能使用", Gravity.CENTER)
        finish()
    }

    override fun getContext(): Context {
        return this
    }

    override fun onBackPressed() {
        // goUp returns false when there is no folder level left to leave, and only then does the
        // normal back action close the activity.
        if (!(presenter as ImportFileBrowserPresenter).goUp()) {
            super.onBackPressed()
        }
    }

    /**
     * Holds one entry of the folder trail, and a tap on it does the same thing as a tap on a
     * folder row.
     */
    inner class HistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val root: View = itemView.findViewById(IdRes.root)
        val pathView = itemView.findViewById<TextView>(IdRes.tvPath)

        fun bind(folder: File) {
            root.setOnClickListener {
                onFolderClicked(this@LocalAudioBrowserActivity, folder)
            }
            pathView.text = folder.name
        }

    }

    inner class FileListAdapter(private val items: List<Any>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val fileViewType = 0
        private val folderViewType = 1

        override fun getItemViewType(position: Int): Int {
            val item = items[position]
            // The view type comes from the runtime class of the item, and every item that is not
            // an AudioFile is treated as a folder.
            return if (item is AudioFile) {
                fileViewType
            } else {
                folderViewType
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType == fileViewType) {
                return AudioFileViewHolder(LayoutInflater.from(parent.context).inflate(ResourceIds.item_local_audio_browser_file, parent, false))
            }

            return FolderViewHolder(LayoutInflater.from(parent.context).inflate(ResourceIds.item_local_audio_browser_folder, parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // isLast hides the divider under the final row; with three items, only position 2 gets
            // isLast set to true.
            val isLast = position == itemCount - 1
            // Calling getItemViewType again means the holder cast always matches the holder type
            // that onCreateViewHolder built for this position.
            val item = getItemViewType(position)
            if (item == fileViewType) {
                val fileHolder = holder as AudioFileViewHolder
                fileHolder.bind(items[position] as AudioFile, isLast)
                return
            }
            if (item == folderViewType) {
                val folderHolder = holder as FolderViewHolder
                folderHolder.bind(items[position] as File, isLast)
                return
            }
        }
    }

    inner class AudioFileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val root = itemView.findViewById<LinearLayout>(IdRes.root)
        val nameView = itemView.findViewById<TextView>(IdRes.tvFileName)
        val lineView: View = itemView.findViewById(IdRes.line)

        fun bind(audioFile: AudioFile, isLast: Boolean) {
            root.setOnClickListener {
                onAudioFileClicked(this@LocalAudioBrowserActivity, audioFile)
            }
            nameView.text = audioFile.name
            // The divider is removed from the view when this row is last, so no line follows the
            // end of the list.
            lineView.visibility = if (isLast) View.GONE else View.VISIBLE
        }

    }

    inner class FolderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val root = itemView.findViewById<LinearLayout>(IdRes.root)
        val nameView = itemView.findViewById<TextView>(IdRes.tvPath)
        val lineView: View = itemView.findViewById(IdRes.line)

        fun bind(folder: File, isLast: Boolean) {
            root.setOnClickListener {
                onFolderClicked(this@LocalAudioBrowserActivity, folder)
            }
            nameView.text = folder.name
            lineView.visibility = if (isLast) View.GONE else View.VISIBLE
        }

    }

    /**
     * Uses a single view type, so every row is a HistoryViewHolder.
     */
    inner class FolderHistoryAdapter(private val folders: List<File>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
            return folders.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return HistoryViewHolder(LayoutInflater.from(parent.context).inflate(ResourceIds.item_local_audio_browser_history, null, false))
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as HistoryViewHolder
            viewHolder.bind(folders[position])
        }

    }

    companion object {

        /**
         * Shared by folder rows and trail entries, so both kinds of tap go through the presenter's
         * toggleFolder.
         */
        internal fun onFolderClicked(activity: LocalAudioBrowserActivity, folder: File) {
            (activity.presenter as ImportFileBrowserPresenter?)?.toggleFolder(folder)
        }

        // Asks for confirmation if there is enough free storage, otherwise reports how much space is missing
        internal fun onAudioFileClicked(activity: LocalAudioBrowserActivity, audioFile: AudioFile) {
            // checkFreeSpace returns whether the import fits and a reserved amount, and that
            // amount is used only when the file does not fit.
            val (ok, reserved) = audioFile.checkFreeSpace(activity)
            val dialog = if (ok) {
                // The dialog shows the name after decodeFileName, and only the confirm action
                // calls openAudioFile.
                DialogBuilder(activity).setTitleText("提示").setMessageText("您确定要导入“${AudioFile.AudioFileFactory.decodeFileName(audioFile.name)}”这个音频吗？")
                    .onConfirm { (activity.presenter as ImportFileBrowserPresenter).openAudioFile(audioFile) }
            } else {
                // The shortfall shown is size minus reserved; for a 50 MB file with 20 MB
                // reserved, about 30 MB is shown. The dialog has a single button, so this path
                // never starts an import.
                DialogBuilder(activity).setTitleText("提示").setSingleButton().setMessageText("无法导入,手机存储空间不足，还需要约${Formatter.formatFileSize(activity, audioFile.size - reserved)}的手机存储空间")
            }
            dialog.show()
        }
    }


}
