package ixbevio

/**
 * Title of the live transcription in progress, for the home screen's header.
 */
object RecordTitles {
    val REALTIME: String?
        get() = TranscriptionFragment.currentVoiceName
}
