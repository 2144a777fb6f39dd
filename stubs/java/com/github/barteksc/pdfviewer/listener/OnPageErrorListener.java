package com.github.barteksc.pdfviewer.listener;

/** Stand-in for AndroidPdfViewer's OnPageErrorListener (see PDFView stand-in). */
public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
