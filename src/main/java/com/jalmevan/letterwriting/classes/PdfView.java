/*
 * Turns a WebView, or any print adapter, into an A4 PDF in a given folder by handing the work to
 * PdfPrintHelper and turning its boolean into a success with the file path or a failure.
 */
package com.jalmevan.letterwriting.classes;

import android.app.Activity;
import android.print.PdfPrintHelper;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.webkit.WebView;

import java.io.File;

/** Prints a WebView into a PDF file (A4, 300 dpi, no margins). */
public class PdfView {

    public interface Callback {
        void success(String path);

        void failure();
    }

    public static void createWebPrintJob(Activity activity, WebView webView, File dir, String fileName, Callback callback) {
        // fileName names both the print job and the output file.
        print(activity, webView.createPrintDocumentAdapter(fileName), dir, fileName, callback);
    }

    /** Results reach callback on the main thread. */
    public static void print(final Activity activity, PrintDocumentAdapter adapter, File dir, String fileName, final Callback callback) {
        // 300 by 300 dpi and zero minimum margins; the adapter lays out the pages against these
        // attributes.
        PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 300, 300))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build();
        // An existing file with this name is truncated and overwritten.
        final File file = new File(dir, fileName);
        PdfPrintHelper.print(adapter, attributes, file, ok -> activity.runOnUiThread(() -> {
            if (ok) {
                // The path is absolute: a folder /x and the name a.pdf give /x/a.pdf.
                callback.success(file.getAbsolutePath());
            } else {
                callback.failure();
            }
        }));
    }
}
