/*
 * Handles the sorted page list from the sort screen: it hides the progress dialog, then branches
 * on the deal type's ordinal. For ordinal 0, an external deal opens the shared PDF screen. A
 * one-item deal list first numbers and saves the pages in the background, then opens the
 * single-page preview; any other list opens the multi-page preview. Ordinal 1 opens the preview
 * with the existing task and the added photos; other ordinals do nothing.
 */
package unnamed;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observer;
import android.content.Intent;
import cn.evledex.cloudscanner.utils.ToastUtil;

import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.ScannerResultEntity;
import cn.evledex.cloudscanner.homepage.ScannerPreviewActivity;
import cn.evledex.cloudscanner.homepage.ScannerSortOperationActivity;
import cn.evledex.cloudscanner.homepage.ShareMoaPDFActivity;
import cn.evledex.cloudscanner.homepage.SinglePreviewActivity;

import java.util.ArrayList;

public class SortResultListener implements ListCallback {

    public final ScannerSortOperationActivity activity;

    public SortResultListener(ScannerSortOperationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSortResult(ArrayList<BitmapBean> data) {
        activity.progressDialog.hiddenProgressDialog();
        // Switching on ordinal ties each case to the enum's declaration order, so reordering its
        // constants changes which branch runs.
        switch (activity.dealDto.getDealType().ordinal()) {
            case 0:
                // Declared in case 0, but visible in case 1 through the shared switch scope, where
                // it is assigned a new Intent.
                Intent intent;

                if (activity.dealDto.isExternal()) {
                    intent = new Intent(activity, ShareMoaPDFActivity.class);
                    intent.putExtra("taskName", activity.dealDto.getTaskName());
                    intent.putExtra("resultPhotos", data);
                    intent.putExtra("openSource", activity.dealDto.getOpenSource());
                } else {
                    // The single-page test uses dealDto's list size, not the size of data.
                    if (activity.dealDto.getList().size() == 1) {
                        // attachTaskInfo runs on BackgroundScheduler and the result is observed on
                        // MainThreadScheduler, where the activity is started.
                        Observable.just(data).map(this::attachTaskInfo)
                                .subscribeOn(BackgroundScheduler.get())
                                .observeOn(MainThreadScheduler.get()).subscribe(
                                new Observer<ArrayList<BitmapBean>>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(ArrayList<BitmapBean> beans) {
                                        //当单页模式下的时候，跳转到最后一张
                                        int position = beans.size() - 1;
                                        int taskType = activity.dealDto.getTaskType();
                                        if (activity != null) {
                                            Intent previewIntent = new Intent(activity, SinglePreviewActivity.class);
                                            previewIntent.putExtra("position", position);
                                            previewIntent.putExtra("photoList", beans);
                                            previewIntent.putExtra("isEditAble", true);
                                            previewIntent.putExtra("taskType", taskType);
                                            activity.startActivity(previewIntent);
                                        }
                                        activity.finish();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // On failure only a toast appears; the activity stays open
                                        // with its progress dialog already hidden.
                                        ToastUtil.toastShort(StringResourceIds.operate_fail);
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                }
                        );
                        // Returns early because the Observer above starts the next screen and
                        // finishes the activity itself.
                        return;
                    }
                    intent = new Intent(activity, ScannerPreviewActivity.class);
                    intent.putExtra("taskName", activity.dealDto.getTaskName());
                    intent.putExtra("resultPhotos", data);
                }
                // The "mode" extra is added to both the external and the multi-page intents.
                intent.putExtra("mode", activity.dealDto.getTaskType());
                activity.startActivity(intent);
                activity.finish();
                break;
            case 1:
                intent = new Intent(activity, ScannerPreviewActivity.class);
                intent.putExtra("entity", activity.dealDto.getTask());
                intent.putExtra("addPhotoList", activity.dealDto.getList());
                activity.startActivity(intent);
                activity.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Sets each non-add-button bean's index to its list position, so [page, add, page] gets
     * indices 0 and 2. It then creates a task entity named after the deal, stores it on dealDto
     * and passes the beans to ListUtils.saveBitmaps with that task.
     */
    private ArrayList<BitmapBean> attachTaskInfo(ArrayList<BitmapBean> beans) {
        for (int i = 0; i < beans.size(); i++) {
            BitmapBean bean = beans.get(i);
            if (!bean.isAddButton()) {
                bean.setIndex(i);
            }
        }

        ScannerResultEntity scannerResultEntity = new ScannerResultEntity();
        scannerResultEntity.setName(activity.dealDto.getTaskName());
        activity.dealDto.setTask(scannerResultEntity);
        ListUtils.saveBitmaps(beans, activity.dealDto.getTaskType(), activity.dealDto
                .getTask());
        return beans;
    }
}
