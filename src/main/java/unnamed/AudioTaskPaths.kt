/*
 * Derives per-task file locations from the FileStorage root and a key. cacheDir is rootDir + key +
 * separator, and the wave file sits directly in rootDir, named after the key. The temp, pcm and
 * status files live inside cacheDir. The strings are joined without inserting a separator after
 * rootDir. Each File object is built lazily on first access, and nothing is created on disk.
 */
package unnamed

import java.io.File

class AudioTaskPaths(
    val audioFile: AudioFile,
    val key: String
) {
    val rootDir: String = FileStorage.getRootDir()
    val cacheDir: String = "${rootDir}$key${File.separator}"
    var timestamp: Long = 0L
    var callback: RecordCallback<*>? = null
    private val waveFile = lazy { File("${rootDir}${key}.wave") }
    private val tempFile = lazy { File("${cacheDir}temp") }
    private val pcmFile = lazy { File("${cacheDir}pcm") }
    private val statusFile = lazy { File("${cacheDir}status") }

    fun getWaveFile(): File = waveFile.value

    fun getTempFile(): File = tempFile.value

    fun getPcmFile(): File = pcmFile.value

    fun getStatusFile(): File = statusFile.value

    companion object PathsFactory {
        fun create(audioFile: AudioFile, key: String) = AudioTaskPaths(audioFile, key)
    }
}
