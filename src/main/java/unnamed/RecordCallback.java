package unnamed;

/**
 * Gets the output of an audio task (decoding a file into PCM and its wave, or a server request):
 * PCM blocks as they come and the path of the finished result. Both do nothing unless overridden.
 *
 * @param <T> the result type of the task that reports here
 */
public class RecordCallback<T> {
    public void onAudioData(byte[] pcmData) {
    }

    public void onResult(String path) {
    }
}
