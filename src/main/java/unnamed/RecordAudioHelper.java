package unnamed;

import com.evledex.asrsdk.bean.ast.RecordAudioRequest;

/**
 * 录音助手
 */
public final class RecordAudioHelper {

    /**
     * 开始录音
     *
     * @param request
     */
    public static void startRecording(RecordAudioRequest request) {
        // null is passed as the second argument; results go to a new EmptyListener.
        RecordAudioApi.update(request, null, new EmptyListener<>());
    }

}
