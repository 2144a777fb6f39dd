package unnamed;

import cn.evledex.cloudscanner.homepage.WordPreviewActivity;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

/**
 * Page changes of the Word preview's PDF: the indicator shows the zero-based page one-based.
 */
public class PdfLoadListener implements OnPageChangeListener {
    public final WordPreviewActivity activity;

    public PdfLoadListener(WordPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        activity.showPageIndicator(page + 1, pageCount);
    }
}
