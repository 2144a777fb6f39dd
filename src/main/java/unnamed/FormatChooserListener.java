/*
 * Shares recognised text in a chosen format from one of two places. Each constructor sets either
 * the activity or the fragment and leaves the other null. onFormatChosen sends the whole current
 * task through the activity's presenter when the activity is set. Otherwise it shares the
 * fragment's word item at its current position. Both paths pass the SHARE operation.
 */
package unnamed;

import app.base.SingleWordPreviewFragment;
import cn.evledex.cloudscanner.homepage.WordPreviewActivity;
import cn.evledex.cloudscanner.homepage.contract.SingleWordPreviewContract;
import cn.evledex.cloudscanner.homepage.dialog.SharePopup;

/**
 * Shares the recognised text of the Word preview (whole task) or of the page tab in the chosen
 * format.
 */
public class FormatChooserListener {
    public final WordPreviewActivity activity;
    public final SingleWordPreviewFragment fragment;

    public FormatChooserListener(WordPreviewActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public FormatChooserListener(SingleWordPreviewFragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    public void onFormatChosen(SharePopup.OperateType format) {
        // Only the activity constructor leaves activity non-null, so fragment instances take the
        // else branch. The presenter is cast to ScanTaskPresenter and throws ClassCastException if
        // it is another type.
        if (activity != null) {
            ((ScanTaskPresenter) activity.presenter).operateFile(activity.previewBean.getCurrentEntity(),
                    activity.exportFileName, format, SingleWordPreviewContract.OperateType.SHARE);
        } else {
            // The item at the fragment's current position and its scanner result are shared
            // together, so the chosen page is what gets exported.
            WordExportPresenter presenter = fragment.presenter;
            presenter.shareWordFile(presenter.wordItems.get(fragment.currentPosition), fragment.scannerResult,
                    format, SingleWordPreviewContract.OperateType.SHARE);
        }
    }
}
