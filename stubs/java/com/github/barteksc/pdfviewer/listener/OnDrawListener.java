package com.github.barteksc.pdfviewer.listener;

/** Stand-in for AndroidPdfViewer's OnDrawListener (see PDFView stand-in). */
public interface OnDrawListener {
    void onLayerDrawn(android.graphics.Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
