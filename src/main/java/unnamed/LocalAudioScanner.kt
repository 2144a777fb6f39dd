package unnamed

import android.provider.MediaStore

/**
 * Looks up the device's audio files (MediaStore, newest first) in the background when the ASR
 * home screen opens, so the paths are at hand for importing.
 */
object LocalAudioScanner {
    @Volatile
    var paths: List<String> = emptyList()
        private set

    fun scan() {
        Thread {
            val found = mutableListOf<String>()
            try {
                AudioCursorLoader(AppContext.get()).loadInBackground()?.use { cursor ->
                    val column = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA)
                    while (column >= 0 && cursor.moveToNext()) {
                        cursor.getString(column)?.let { found.add(it) }
                    }
                }
            } catch (e: RuntimeException) {
                e.printStackTrace()
            }
            paths = found
        }.start()
    }
}
