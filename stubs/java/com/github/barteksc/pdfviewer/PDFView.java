// Stand-in for AndroidPdfViewer's PDFView: a plain View that renders nothing; load() only checks the
// file is a PDF and counts its pages.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {

    /**
     * Pages are counted by this pattern over the raw bytes, not by the PDF renderer the library
     * uses.
     */
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?!s)");

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(uri);
    }

    public class Configurator {

        private final Uri uri;
        private int defaultPage;
        private OnPageChangeListener onPageChangeListener;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnErrorListener onErrorListener;

        private Configurator(Uri uri) {
            this.uri = uri;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChangeListener = listener;
            return this;
        }

        /**
         * Ignored here, as are the scroll handle, spacing and page-error listener; the library
         * applies them when rendering.
         */
        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoadCompleteListener = listener;
            return this;
        }

        public Configurator scrollHandle(ScrollHandle scrollHandle) {
            return this;
        }

        public Configurator spacing(int spacingDp) {
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            onErrorListener = listener;
            return this;
        }

        /**
         * Draws nothing, unlike the library, which renders the pages; listeners still get the page
         * count on the main looper.
         */
        public void load() {
            Handler handler = new Handler(Looper.getMainLooper());
            try {
                String text = new String(readAll(), StandardCharsets.ISO_8859_1);
                if (!text.startsWith("%PDF")) throw new IOException("Not a PDF: " + uri);
                int pages = 0;
                for (Matcher m = PAGE.matcher(text); m.find(); ) pages++;
                int count = pages;
                handler.post(() -> {
                    if (onLoadCompleteListener != null) onLoadCompleteListener.loadComplete(count);
                    if (onPageChangeListener != null) onPageChangeListener.onPageChanged(defaultPage, count);
                });
            } catch (IOException | SecurityException e) {
                handler.post(() -> {
                    if (onErrorListener != null) onErrorListener.onError(e);
                });
            }
        }

        private byte[] readAll() throws IOException {
            try (InputStream in = "file".equals(uri.getScheme())
                    ? new FileInputStream(new File(uri.getPath()))
                    : getContext().getContentResolver().openInputStream(uri)) {
                if (in == null) throw new IOException("Cannot open " + uri);
                return in.readAllBytes();
            }
        }
    }
}
