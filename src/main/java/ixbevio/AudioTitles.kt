package ixbevio

/**
 * Title of the audio recording in progress, for the home screen's header.
 */
object AudioTitles {
    fun currentTitle(): String? = RecordAudioFragment.currentVoiceName
}
