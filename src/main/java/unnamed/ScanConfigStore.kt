package unnamed

/**
 * The server's settings for scanning the device for audio files ("AST"/"LocalAudioScanConfig",
 * JSON), kept on the device for the scanner.
 */
class ScanConfigStore {
    companion object {
        const val KEY = "LocalAudioScanConfig"

        /** Keeps the fetched settings. */
        class SaveCallback : CallbackObserver<String>() {
            override fun onSuccess(result: String?) {
                if (!result.isNullOrEmpty()) {
                    LocalCacheStore.put(KEY, result)
                }
            }
        }
    }
}
