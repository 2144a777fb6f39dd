/*
 * Holds the metadata of one audio file on disk: path, name, lowercase extension, parent dir,
 * label, modification time, size and optional AudioInfo. Setting path always recomputes extension
 * through extensionOf, so the secondary constructors, which assign path through the setter, get it
 * filled in. The companion builds instances from a File or path string and decodes URL-encoded
 * names. checkFreeSpace compares the free bytes in the app's external cache directory with this
 * file's size.
 */
package unnamed

import android.content.Context
import android.os.Build
import android.os.StatFs
import android.text.TextUtils
import java.io.File
import java.net.URLDecoder
import java.util.Locale

class AudioFile {

    var path: String = ""
        set(value) {
            field = value
            // Only the last path segment is used, so dots in folder names are ignored:
            // "/music.v2/track" gives "".
            extension = extensionOf(File(value).name)
        }

    var name: String = ""

    var extension: String = ""

    var parentDir: String = ""

    var label: String = ""

    var modifiedTime: Long = 0L

    var size: Long = 0L

    var info: AudioInfo? = null

    constructor()

    /**
     * The no-argument constructor never runs the path setter, so path and extension both stay "".
     */
    constructor(filePath: String, name: String, modifiedTime: Long, size: Long) {
        this.path = filePath
        this.name = name
        this.modifiedTime = modifiedTime
        this.size = size
    }

    constructor(
        filePath: String,
        name: String,
        modifiedTime: Long,
        size: Long,
        info: AudioInfo?
    ) {
        this.path = filePath
        this.name = name
        this.modifiedTime = modifiedTime
        this.size = size
        this.info = info
    }

    /**
     * Returns (enough, freeBytes), where freeBytes is block size times available blocks. Example:
     * 4096 × 1000 = 4,096,000 free against a size of 5,000,000 gives (false, 4096000). Equal
     * values also give false because the test is strict. The result is (true, 0) when there is no
     * external cache dir or it reports zero free bytes.
     */
    fun checkFreeSpace(context: Context): Pair<Boolean, Long> {
        val root: File? = context.externalCacheDir
        val absolutePath = root?.absolutePath ?: ""
        var total = 0L
        if (TextUtils.isEmpty(absolutePath)) {
            return Pair(true, total)
        } else {
            val stat = StatFs(absolutePath)
            val blockSize: Long
            val blockCount: Long
            // The Long getters exist from API 18. Older releases return ints, which are widened
            // here before the multiplication.
            if (Build.VERSION.SDK_INT >= 18) {
                blockSize = stat.blockSizeLong
                blockCount = stat.availableBlocksLong
            } else {
                blockSize = stat.blockSize.toLong()
                blockCount = stat.availableBlocks.toLong()
            }
            total = blockSize * blockCount
        }
        if (total == 0L) {
            return Pair(true, total)
        }
        if (total > size) {
            return Pair(true, total)
        }
        return Pair(false, total)
    }

    companion object AudioFileFactory {
        @JvmStatic
        fun fromFile(file: File): AudioFile {
            return AudioFile(
                filePath = file.absolutePath,
                name = file.name,
                modifiedTime = file.lastModified(),
                size = file.length()
            )
        }

        @JvmStatic
        fun fromPath(filePath: String) = fromFile(File(filePath))

        @JvmStatic
        fun extensionOf(fileName: String): String {
            // Splits at the last dot: "a.tar.gz" gives "gz", while "song." and "noext" give
            // "". The result is lowercased in the default locale.
            val separator = fileName.lastIndexOf(".")
            // A dot at index 0 still counts, so the hidden file ".mp3" gives "mp3".
            if (separator < 0 || separator >= fileName.length - 1) {
                return ""
            }

            return fileName.substring(separator + 1, fileName.length).lowercase(Locale.getDefault())
        }

        /**
         * URL 解码文件名(utf-8)，失败时返回空字符串
         * @param fileName utf-8编码的文件名
         */
        @JvmStatic
        fun decodeFileName(fileName: String): String {
            // URLDecoder also turns "+" into a space. A malformed escape such as "%zz" throws, and
            // the catch then yields "".
            if (TextUtils.isEmpty(fileName)) {
                return ""
            }
            var name: String =  try {
                URLDecoder.decode(fileName, "UTF-8")
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
            return name
        }
    }
}
