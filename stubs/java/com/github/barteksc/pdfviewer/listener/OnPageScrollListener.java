package com.github.barteksc.pdfviewer.listener;

/** Stand-in for AndroidPdfViewer's OnPageScrollListener (see PDFView stand-in). */
public interface OnPageScrollListener {
    void onPageScrolled(int page, float positionOffset);
}
