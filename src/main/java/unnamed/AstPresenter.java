package unnamed;

import ixbevio.TranscriptionFragment;

/**
 * Presenter of a live transcription session: its name, file, times, language, request id and
 * the service's session id; reports what the user does in the session.
 */
public class AstPresenter extends BasePresenter<TranscriptionFragment> {
    public String voiceName;
    public String fileName;
    public long startTime;
    public long endTime;
    public String language;
    public String requestId;
    public String sessionId;

    public AstPresenter(TranscriptionFragment view) {
        super(view);
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void updateSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /** Reports an action of the session (codes of the screen, e.g. "7" pause, "8" resume). */
    public void logOperation(String code) {
        EventBus3.track(requestId, code);
    }
}
