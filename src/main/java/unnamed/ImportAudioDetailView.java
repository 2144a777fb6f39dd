package unnamed;

/**
 * The transcript screen of a recorded or imported file.
 */
public interface ImportAudioDetailView extends ConvertStatusListener {
    void initIntent();

    void initView();
}
