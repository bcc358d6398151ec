/*
 * Feeds an existing PDF file to the Android print framework. onLayout describes the document
 * without knowing its page count, and onWrite copies the file's bytes unchanged into the print
 * destination. The framework calls onLayout before onWrite, and the whole file is sent whatever
 * page ranges are requested.
 */
package com.jalmevan.letterwriting.adapters;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class PdfDocumentAdapter extends PrintDocumentAdapter {

    private Context context;
    private String filePath;

    public PdfDocumentAdapter(Context context, String filePath) {
        this.context = context;
        this.filePath = filePath;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }

        PrintDocumentInfo info = new PrintDocumentInfo.Builder("document.pdf")
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
                .build();

        // Passing true says the content changed, so the framework asks for a fresh write.
        callback.onLayoutFinished(info, true);
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
        try (FileInputStream input = new FileInputStream(filePath);
             FileOutputStream output = new FileOutputStream(destination.getFileDescriptor())) {

            byte[] buffer = new byte[1024];
            int bytesRead;
            // read returns -1 at end of file, which ends the loop; each pass writes only the bytes
            // actually read.
            while ((bytesRead = input.read(buffer)) >= 0) {
                output.write(buffer, 0, bytesRead);
            }

            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});

        } catch (Exception e) {
            // Any exception, including a missing file, is reported as a failed write with its
            // message, which may be null.
            callback.onWriteFailed(e.getMessage());
        }
    }
}
