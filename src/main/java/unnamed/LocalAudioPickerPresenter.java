/*
 * Loads the device's audio files, shows them under day headings, filters them and imports the one
 * picked. loadLocalAudio reads paths through AudioCursorLoader on an io thread and caches the
 * result in audioFiles. The view then gets a list of TextItem headings and AudioItem rows.
 * searchAudio only filters that cache, so it finds nothing until a load has delivered. Imports go
 * through AudioImporter with this presenter as its ImportListener, and a finished import posts
 * LocalAudioImportedEvent on EventBus.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Scans the device's audio files (MediaStore, newest first), groups them by day, filters them by
 * name and imports the one picked.
 */
public final class LocalAudioPickerPresenter extends BasePresenter<LocalAudioPickerView> implements ImportListener {
    /**
     * The full result of the last successful scan, replaced as a whole on each load; searchAudio
     * filters this list and never rescans.
     */
    private final List<AudioFile> audioFiles = new ArrayList<>();

    public LocalAudioPickerPresenter(LocalAudioPickerView view) {
        super(view);
    }

    /** True when storage may be read; otherwise asks for it (request code 102) and returns false. */
    public boolean checkPermission() {
        if (PermissionChecker2.hasPermission(view.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return true;
        }
        PermissionHelper.requestPermissions2(view.getContext(), 102, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return false;
    }

    public void loadLocalAudio() {
        final AudioCursorLoader loader = new AudioCursorLoader(view.getContext());
        // The cursor walk runs on Schedulers.io() and the result is handled on the main thread;
        // the subscription is registered through addDisposable.
        addDisposable(Observable.fromCallable(() -> scan(loader))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(files -> {
                    // The cache is refreshed before the view is checked, so a later search still
                    // has the files even if the view was gone when the scan ended.
                    audioFiles.clear();
                    audioFiles.addAll(files);
                    if (view == null) {
                        return;
                    }
                    if (files.isEmpty()) {
                        view.showEmptyView();
                    } else {
                        view.onAudioListLoaded(group(files));
                    }
                }, throwable -> {
                    if (view != null) {
                        view.showError(throwable);
                    }
                }));
    }

    private static List<AudioFile> scan(AudioCursorLoader loader) {
        List<AudioFile> files = new ArrayList<>();
        // A null cursor gives an empty list, which the caller turns into the empty view.
        Cursor cursor = loader.loadInBackground();
        if (cursor == null) {
            return files;
        }
        try {
            int dataColumn = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataColumn);
                // Rows with an empty path, or whose path is no longer a regular file on disk, are
                // skipped.
                if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
                    files.add(AudioFile.AudioFileFactory.fromPath(path));
                }
            }
        } finally {
            // Closing in finally releases the cursor even when a row throws; the error then
            // reaches showError.
            cursor.close();
        }
        return files;
    }

    /** A date heading ("yyyy年MM月dd日") before the files of each day, in the given order. */
    private static List<LocalAudioEntity> group(List<AudioFile> files) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        List<LocalAudioEntity> list = new ArrayList<>();
        // Starts as null so the first file always opens a heading.
        String lastDay = null;
        for (AudioFile file : files) {
            String day = format.format(new Date(file.getModifiedTime()));
            // A heading is added only when the day text differs from the previous file's. For
            // newest-first input with files on days A, A, B this gives heading A, file, file,
            // heading B, file. Unsorted input could repeat a day's heading.
            if (!day.equals(lastDay)) {
                TextItem heading = new TextItem();
                heading.text = day;
                list.add(heading);
                lastDay = day;
            }
            AudioItem item = new AudioItem();
            item.audioFile = file;
            list.add(item);
        }
        return list;
    }

    public void searchAudio(String text) {
        List<AudioFile> matched = new ArrayList<>();
        for (AudioFile file : audioFiles) {
            // Null or empty text matches every file; otherwise it is a case-sensitive substring
            // test on the file name.
            if (TextUtils.isEmpty(text) || file.getName().contains(text)) {
                matched.add(file);
            }
        }
        if (matched.isEmpty()) {
            view.showEmptyView();
        } else {
            view.showAudioList(group(matched));
        }
    }

    public void importAudio(AudioFile audioFile) {
        // Without an Activity context nothing is imported and neither onFinished nor onError is
        // called.
        if (view.getContext() instanceof Activity) {
            addDisposable(AudioImporter.INSTANCE.importAudioFile(view.getContext(), audioFile, this));
        }
    }

    @Override
    public void onFinished() {
        ToastUtil2.show("导入成功,请查看最新记录");
        EventBus.getDefault().post(new LocalAudioImportedEvent());
    }

    @Override
    public void onError(Throwable throwable) {
        ToastUtil2.show("导入失败，请稍后再试");
    }
}
