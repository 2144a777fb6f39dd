/*
 * Validates the name typed into the rename dialog and starts the rename for one record. Records
 * without a server id are renamed through RenameMapper on the background scheduler, with
 * RenameSubscriber taking the result; records with a server id go through EventBus3.renameRecord
 * with RenameObserver. Invalid input shows a toast from a string resource and returns false; once
 * a rename has started it sends a tracking call and returns true.
 */
package ixbevio;

import android.text.TextUtils;

import com.evledex.asrsdk.bean.ast.ConvertRecordEntity;

import unnamed.BackgroundScheduler;
import unnamed.EventBus3;
import io.reactivex.Observable;
import unnamed.RStrings;
import unnamed.RecordListPresenter;
import unnamed.RenameDialog;
import unnamed.RenameMapper;
import unnamed.RenameObserver;
import unnamed.RenameSubscriber;
import unnamed.ToastUtil2;
public final class RenameCallback extends RenameDialog.RenameCallback {
    private final AstListFragment fragment;
    private final ConvertRecordEntity record;

    RenameCallback(AstListFragment fragment, ConvertRecordEntity entity) {
        this.fragment = fragment;
        this.record = entity;
    }

    @Override
    public boolean onRename(String newName) {
        int msg;
        if (TextUtils.isEmpty(newName)) {
            msg = RStrings.please_input_a_new_file_name;
        } else if (newName.length() > 24) {
            msg = RStrings.please_input_a_file_name_not_more_than_24_char;
        } else {
            // Reached only for valid input; the fragment is cast to its RecordListPresenter here.
            fragment.hideProgress();
            RecordListPresenter presenter = (RecordListPresenter) fragment.presenter;
            ConvertRecordEntity entity = this.record;
            if (TextUtils.isEmpty(entity.getId())) {
                Observable.just("").map(new RenameMapper(presenter, entity, newName)).subscribeOn(BackgroundScheduler.background()).subscribe(new RenameSubscriber(presenter, entity, newName));
            } else {
                RenameObserver observer = new RenameObserver(presenter, entity, newName);
                EventBus3.renameRecord(entity.getId(), newName, observer);
            }
            // The tracking call uses the record's server id, which may be empty for a local-only
            // record.
            EventBus3.track(this.record.getId(), "4");
            return true;
        }
        ToastUtil2.showRes(msg);
        return false;
    }
}
