/*
 * Callback that receives the image viewer popup and its new page position.
 */
package unnamed;

import com.lxj.xpopup.core.ImageViewerPopupView;

public interface ImagePageListener {
    void onPageChanged(ImageViewerPopupView imageViewerPopupView, int position);
}
