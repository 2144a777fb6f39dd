/*
 * Handles the result of renaming a converted voice file. On failure it shows a toast and ends the
 * view's loading state. On success it shows a toast, posts the new name on the default EventBus in
 * two event types, sets it as the view title and ends loading.
 */
package unnamed;

import cn.evledex.cloudscanner.utils.EventBusHelp;


public final class ConvertRenameSubscriber extends SimpleObserver {

    public final ConvertPresenter presenter;
    public final String appFileId;
    public final String newName;

    public ConvertRenameSubscriber(final ConvertPresenter presenter, final String appFileId,
                            final String newName) {
        this.presenter = presenter;
        this.appFileId = appFileId;
        this.newName = newName;
    }

    @Override
    public void onFail(Throwable th) {
        ToastUtil2.show("改名失败");
        presenter.view.hideLoading();
    }

    @Override
    public void onNext(Object o) {
        ToastUtil2.show("改名成功");
        // Both events carry appFileId so listeners can find the renamed record; the name is set on
        // the rename event after it is built.
        org.greenrobot.eventbus.EventBus bus = org.greenrobot.eventbus.EventBus.getDefault();
        VoiceRenameEvent voiceRenameEvent = new VoiceRenameEvent(appFileId);
        voiceRenameEvent.voiceName = newName;
        bus.post(voiceRenameEvent);

        presenter.view.setTitle(newName);
        presenter.view.hideLoading();
        EventBusHelp.post(new VoiceNameChangedEvent(null, appFileId, newName));
    }
}
