// Stand-in for AndroidPdfViewer's ScrollHandle: type only.
package com.github.barteksc.pdfviewer.scroll;

public interface ScrollHandle {
}
