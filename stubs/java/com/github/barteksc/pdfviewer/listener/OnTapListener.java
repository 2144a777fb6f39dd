package com.github.barteksc.pdfviewer.listener;

/** Stand-in for AndroidPdfViewer's OnTapListener (see PDFView stand-in). */
public interface OnTapListener {
    boolean onTap(android.view.MotionEvent e);
}
