/*
 * Runnable that processes one page bean with the scanner SDK held by the activity. It opens a
 * thread context and decodes the original. It optionally detects and stores crop corners, trims,
 * and saves the trimmed and enhanced images to the bean's paths. It then frees the image and
 * context and fills in the bean's enhance settings, file size and aspect ratio.
 */
package unnamed;

import android.graphics.BitmapFactory;

import cn.evledex.cloudscanner.entities.scanner.BitmapBean;
import cn.evledex.cloudscanner.homepage.ScannerReplaceActivity;

import com.pelrofen.scanner.ScannerSDK;

/**
 * Multi-page shooting: while the camera stays open, the page just taken is cropped to its detected
 * border (when auto crop is on) and enhanced, so the sort screen finds it ready. Without a licensed
 * engine the page is left for the sort screen.
 */
public class ProcessBeanTask implements Runnable {
    public final ScannerReplaceActivity activity;
    public final BitmapBean bean;

    public ProcessBeanTask(ScannerReplaceActivity activity, BitmapBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void run() {
        ScannerSDK sdk = activity.mScannerSdk;
        // A bean already marked finished is skipped, so running the task twice for one page does
        // the work once.
        if (sdk == null || ScannerSDKManager.initCode != 0 || bean == null || bean.isEnhanceFinished()) {
            return;
        }
        int threadContext = sdk.initThreadContext();
        int image = sdk.decodeImageS(bean.getOriginPath());
        // A zero handle means decoding failed; the context opened above is still destroyed before
        // leaving.
        if (image == 0) {
            sdk.destroyContext(threadContext);
            return;
        }
        int[] size = ScanImageHelper.getImageSize(bean.getOriginPath());
        if (bean.isCrop()) {
            float[] corners = ScanImageHelper.computeCorners(size, sdk.detectBorder(threadContext, image));
            if (corners != null) {
                bean.setViewCropBounds(ListUtils.toFloatList(corners));
                // When corners are found, the trim uses the stored crop bounds instead of the full
                // image size; otherwise the whole image is trimmed.
                size = ListUtils.toIntArray(bean.getViewCropBounds());
            }
        }
        sdk.trimImage(threadContext, image, size, 0);
        sdk.saveImage(image, bean.getTrimPath(), 100);
        sdk.enhanceImage(threadContext, image, 17);
        sdk.saveImage(image, bean.getEnhancePath(), 80);
        sdk.releaseImage(image);
        sdk.destroyContext(threadContext);
        bean.setEnhance(17);
        bean.setUpdate_type(2);
        bean.setPic_size(ScanImageHelper.getFileLength(bean.getEnhancePath()));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding reads the saved file's width and height without loading its pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(bean.getEnhancePath(), options);
        // A failed decode leaves outHeight at zero or below, and the ratio is then left as it was;
        // for 1200 by 1600 it becomes 0.75.
        if (options.outHeight > 0) {
            bean.setWidthHeightRatio(options.outWidth / (float) options.outHeight);
        }
        // The finished flag is set last, so a bean seen as finished already has its paths, size
        // and ratio filled.
        bean.setEnhanceFinished(true);
    }
}
