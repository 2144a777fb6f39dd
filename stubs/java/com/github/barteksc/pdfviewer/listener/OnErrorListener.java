package com.github.barteksc.pdfviewer.listener;

/** Stand-in for AndroidPdfViewer's OnErrorListener (see PDFView stand-in). */
public interface OnErrorListener {
    void onError(Throwable t);
}
