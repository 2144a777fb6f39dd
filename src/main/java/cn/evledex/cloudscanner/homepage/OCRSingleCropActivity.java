/*
 * Lets the user pick a region of an enhanced page image for text recognition and returns the
 * resulting record to the caller. initData reads the page bean, an optional earlier record and the
 * list index from the Intent, and setupViews loads the image and restores a previous crop
 * rectangle. Confirming asks for confirmation, then hands the cropped bitmap and its bounds to the
 * presenter, which reports back through onCropFinished or stopLoading.
 */
package cn.evledex.cloudscanner.homepage;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.base.BaseActivity2;

import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.entities.scanner.WordRecordEntity;
import cn.evledex.cloudscanner.homepage.widget.MyCropImageView;
import cn.evledex.cloudscanner.homepage.widget.OCRLoadingView;

import unnamed.BasePresenter2;
import unnamed.CheckBoxDialog;
import unnamed.LayoutRes;
import unnamed.OCRSingleCropPresenter;
import unnamed.OCRSingleCropView;
import unnamed.ViewIds2;

public class OCRSingleCropActivity extends BaseActivity2 implements View.OnClickListener, OCRSingleCropView {
    public BitmapBean bitmapBean;
    public WordRecordEntity wordRecord;
    public MyCropImageView cropImageView;
    public CheckBoxDialog dialog;
    public OCRLoadingView ocrLoadingView;
    /**
     * Received from the caller and echoed back unchanged in the result Intent.
     */
    public int index;

    @Override
    public int getLayoutId() {
        return LayoutRes.cls_activity_ocr_crop;
    }

    @Override
    public void initData() {
        bitmapBean = (BitmapBean) getIntent().getSerializableExtra("bean");
        wordRecord = (WordRecordEntity)getIntent().getSerializableExtra("data");
        index = getIntent().getIntExtra("index",0);
        // Only the bean is required; wordRecord may be null and index defaults to 0.
        if (bitmapBean == null) {
            throw new RuntimeException("参数错误");
        }
    }

    @Override
    public void preInit() {
        TextView tvTitle = findViewById(ViewIds2.tvTitle);
        if (tvTitle != null) {
            tvTitle.setText("识别区域");
        }
        cropImageView = findViewById(ViewIds2.crop_image);
        ocrLoadingView = findViewById(ViewIds2.ocr_loading);
        findViewById(ViewIds2.cancel).setOnClickListener(this);
        findViewById(ViewIds2.confirm).setOnClickListener(this);
        findViewById(ViewIds2.ivBack).setOnClickListener(this);
    }

    @Override
    public void setupViews() {
        cropImageView.sourceBitmap = BitmapFactory.decodeFile(bitmapBean.getEnhancePath());
        // A prior crop is restored only when a record exists and its rectangle string is
        // non-empty; otherwise cropBounds is left untouched.
        String preBounds = wordRecord == null ? null : wordRecord.getWordCropRect();
        if (!TextUtils.isEmpty(preBounds)) {
            cropImageView.cropBounds = preBounds.split(",");
        }
        // Redraw so the new bitmap and bounds appear.
        cropImageView.invalidate();
    }

    @Override
    public BasePresenter2 createPresenter() {
        return new OCRSingleCropPresenter(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds2.cancel || id == ViewIds2.ivBack) {
            finish();
        } else if (id == ViewIds2.confirm) {
                // Dismiss any dialog still held so repeated taps leave only one on screen.
                if (dialog != null) {
                    dialog.dismiss();
                }
                dialog = new CheckBoxDialog(this);
                dialog.title = "重新识别会清除已生成的文档";
                dialog.showCheckBox = false;
                dialog.confirmText = "确认";
                dialog.cancelText = "取消";
                dialog.listener = new CheckBoxDialog.ButtonListener() {
                    @Override
                    public void onConfirm(boolean checked) {
                        ocrLoadingView.startLoading();
                        // Bitmap and bounds are read at confirm time, so they reflect the
                        // selection the user accepted; the presenter cast relies on
                        // createPresenter returning an OCRSingleCropPresenter.
                        Bitmap bitmap = cropImageView.getCropBitmap();
                        String bounds = cropImageView.getViewCropBounds();
                        ((OCRSingleCropPresenter) presenter).cropAndRecognize(bitmapBean, bitmap, bounds);
                    }

                    @Override
                    public void onCancel(boolean checked) {

                    }
                };
                dialog.show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a visible dialog needs its window re-laid out after a configuration change.
        if (dialog != null && dialog.isShowing()) {
            dialog.adjustWindowLayout();
        }
    }

    @Override
    public void onCropFinished(WordRecordEntity wordRecord) {
        Intent intent = new Intent();
        // Returns the presenter's record under the same "data" key used for input, with the
        // original index and RESULT_OK.
        intent.putExtra("data", wordRecord);
        intent.putExtra("index", index);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void stopLoading() {
        // Hides the loading view started in onConfirm; the screen stays open, unlike
        // onCropFinished.
        ocrLoadingView.stopLoading();
    }
}
