package com.github.barteksc.pdfviewer.listener;

/** Stand-in for AndroidPdfViewer's OnLoadCompleteListener (see PDFView stand-in). */
public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
