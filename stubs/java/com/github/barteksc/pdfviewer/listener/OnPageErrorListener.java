// Stand-in for AndroidPdfViewer's OnPageErrorListener (never called: pages are not rendered).
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
