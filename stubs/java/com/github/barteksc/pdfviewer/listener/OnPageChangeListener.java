package com.github.barteksc.pdfviewer.listener;

/** Stand-in for AndroidPdfViewer's OnPageChangeListener (see PDFView stand-in). */
public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
