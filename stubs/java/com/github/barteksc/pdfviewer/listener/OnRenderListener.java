package com.github.barteksc.pdfviewer.listener;

/** Stand-in for AndroidPdfViewer's OnRenderListener (see PDFView stand-in). */
public interface OnRenderListener {
    void onInitiallyRendered(int nbPages);
}
