package unnamed;

import android.content.Context;

import java.util.List;

/**
 * The local audio picker driven by {@link LocalAudioPickerPresenter}.
 */
public interface LocalAudioPickerView {
    Context getContext();

    /** The device's audio files, grouped under date headings. */
    void onAudioListLoaded(List<LocalAudioEntity> list);

    /** The files matching the search text. */
    void showAudioList(List<LocalAudioEntity> list);

    void showEmptyView();

    void showError(Throwable throwable);

    void onStoragePermissionDenied();
}
