/*
 * Checks a new record name from the rename dialog and submits it. It picks the submit path by
 * whether the record already has a server id.
 */
package ixbevio;

import android.text.TextUtils;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;
import com.evledex.asrsdk.bean.ast.RecordAudioRequest;

import unnamed.BackgroundScheduler;
import unnamed.EventBus3;
import io.reactivex.Observable;
import unnamed.R;
import unnamed.RecordAudioApi;
import unnamed.RecordPresenter2;
import unnamed.RecordRenameMapper;
import unnamed.RecordRenameObserver;
import unnamed.RenameDialog;
import unnamed.ToastUtil2;
public final class RenameListener extends RenameDialog.RenameCallback {

    private final AstListFragment2 fragment;
    private final ConvertRecordEntity entity;

    public RenameListener(AstListFragment2 fragment, ConvertRecordEntity entity) {
        this.fragment = fragment;
        this.entity   = entity;
    }

    @Override
    public boolean onRename(String newName) {
        // Returns false for an empty or overlong name and true once a request is sent. For
        // example, a 24-character name is sent and a 25-character name is rejected.
        if (TextUtils.isEmpty(newName)) {
            ToastUtil2.showRes(R.string.please_input_a_new_file_name);
        } else if (newName.length() <= 24) {
            EventBus3.track(entity.getId(), "8");

            // The request copies the id, appFileID and current status from the record and adds the
            // new name.
            RecordAudioRequest req = new RecordAudioRequest();
            req.setId(entity.getId());
            req.setAppFileID(entity.getAppFileID());
            req.setVoiceName(newName);
            req.setVoiceStatus(entity.getVoiceStatus());

            fragment.hideProgress();

            RecordPresenter2 p = (RecordPresenter2) AstListFragment2.sharePresenter(fragment);
            // A record without an id is renamed through RecordRenameMapper and
            // RecordRenameObserver, keyed by appFileID, under ioToMain. A record with an id goes
            // through RecordAudioApi.updateRecord, with a RenameCallback that holds the request.
            if (TextUtils.isEmpty(req.getId())) {
                Observable.just("")
                    .map(new RecordRenameMapper(p, req.getAppFileID(), req.getVoiceName()))
                    .compose(BackgroundScheduler.ioToMain())
                    .subscribe(new RecordRenameObserver(p, req.getAppFileID(), req.getVoiceName()));
            } else {
                RecordAudioApi.updateRecord(req, null, new unnamed.RenameCallback(p, req));
            }
            return true;
        } else {
            ToastUtil2.showRes(R.string.please_input_a_file_name_not_more_than_24_char);
        }
        return false;
    }
}
