/*
 * Drives a storage browser for picking audio files to import. selectedFolders works as a
 * breadcrumb stack: its last entry, or rootFolder when it is empty, is the folder being listed.
 * toggleFolder, goUp and clearFolders change the stack, then refresh both the history and the file
 * list. Files are kept only if their extension is in a lazily built FileFilter. A chosen file goes
 * to AudioImporter with this presenter as listener, and onFinished posts LocalAudioImportedEvent
 * and closes the activity.
 */
package unnamed

import android.Manifest
import android.app.Activity
import android.os.Environment
import android.text.TextUtils
import java.io.File

class ImportFileBrowserPresenter(view: ImportFileBrowserView) : BasePresenter<ImportFileBrowserView>(view),
    ImportListener {

    /**
     * The companion is itself a () -> FileFilter, so it can be handed straight to lazy below.
     */
    private companion object ExtensionFilterFactory : () -> FileFilter {
        override fun invoke(): FileFilter {
            return FileFilter.create()
        }
    }

    val selectedFolders = mutableListOf<File>()

    var rootFolder = Environment.getExternalStorageDirectory()

    private val filter = lazy(ExtensionFilterFactory)

    override fun onFinished() {
        ToastUtil2.show("导入成功,请查看最新记录", 17)
        org.greenrobot.eventbus.EventBus.getDefault().post(LocalAudioImportedEvent())
        val view = view
        // finish runs only when the view is an Activity. Otherwise the toast and event still
        // happen, but the screen stays open.
        if (view is Activity) {
            view.finish()
        }
    }

    override fun onError(throwable: Throwable) {
        ToastUtil2.show("导入失败，请稍后再试", 17)
    }

    fun getFileFilter() = filter.value

    fun openAudioFile(audioFile: AudioFile) {
        val view = view
        if (view !is Activity) {
            return
        }
        AudioImporter.importAudioFile(view, audioFile, this)
    }

    /**
     * Tapping the current folder does nothing. Tapping a folder already in the stack drops every
     * entry after it, so [A, B, C] with A gives [A]. Any other folder is pushed onto the stack.
     */
    fun toggleFolder(folder: File) {
        if (selectedFolders.lastOrNull() == folder) {
            return
        }
        val index = selectedFolders.indexOfFirst { it.absolutePath == folder.absolutePath }
        if (index != -1) {
            selectedFolders.removeAll { selectedFolders.indexOf(it) > index }
        } else {
            selectedFolders.add(folder)
        }
        view?.showHistory(selectedFolders)
        refreshFileList()
    }

    /**
     * Returns true only when permission is already granted. Otherwise it shows the dialog and
     * returns false, and the outcome arrives later through the permission callback. Request code
     * 102 is used for both the dialog and the request.
     */
    fun ensureStoragePermission(): Boolean {
        return if (PermissionChecker2.hasPermission(view.context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            true
        } else {
            val dialog = PermissionDialog(view.context, 102)
            dialog.setTitleRes(RStrings.permission_request_sdcard).setContent(RStrings.permission_ast_record).run {
                setNegativeListener { dialog.dismiss(); view.showStoragePermissionRequired() }
                setPositiveListener {
                    val activity = view.context as Activity
                    ResToast.showToast(RStrings.sdcard)
                    PermissionHelper.requestPermissions2(
                        activity,
                        102,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                }
                show()
            }
            false
        }
    }

    fun clearFolders() {
        if (selectedFolders.isEmpty()) {
            return
        }
        selectedFolders.clear()
        view?.showHistory(selectedFolders)
        refreshFileList()
    }

    /**
     * Audio files are listed first and subfolders after, each in listFiles order. If the current
     * folder is not a directory, the view keeps its previous list. If listFiles returns null, an
     * empty list is shown.
     */
    fun refreshFileList() {
        val list = mutableListOf<Any>()
        val folder = if (selectedFolders.isEmpty()) rootFolder else selectedFolders.last()
        if (!folder.isDirectory) {
            return
        }
        val audios = mutableListOf<AudioFile>()
        val dirs = mutableListOf<File>()
        folder.listFiles()?.forEach {
            if (it.isFile) {
                val extension = AudioFile.extensionOf(it.name)
                if (!TextUtils.isEmpty(extension) && getFileFilter().extensions.contains(extension)) {
                    audios.add(AudioFile.fromFile(it))
                }
            }
            if (it.isDirectory) {
                dirs.add(it)
            }
        }
        list.addAll(audios)
        list.addAll(dirs)
        view?.showFileList(list)
    }

    /**
     * Returns false when already at rootFolder. Otherwise it pops one level and returns true.
     */
    fun goUp(): Boolean {
        if (selectedFolders.isEmpty()) {
            return false
        }
        selectedFolders.remove(selectedFolders.last())
        refreshFileList()
        view?.showHistory(selectedFolders)
        return true
    }
}
