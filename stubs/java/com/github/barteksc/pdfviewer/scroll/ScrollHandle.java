package com.github.barteksc.pdfviewer.scroll;

/** Stand-in for AndroidPdfViewer's ScrollHandle (see PDFView stand-in); this stand-in shows none. */
public interface ScrollHandle {
}
