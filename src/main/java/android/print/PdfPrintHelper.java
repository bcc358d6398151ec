/*
 * Runs a print adapter through its lifecycle to produce one file. It calls onStart, then onLayout,
 * and when layout finishes it opens the file and asks onWrite for all pages. Each layout or write
 * outcome callback ends in finish, which closes the descriptor if one was opened, calls onFinish
 * and then reports to the Result. Only onWriteFinished reports true; a failed or cancelled layout,
 * a failed or cancelled write, and a failed file open all report false. Result runs on whichever
 * thread the adapter calls its callbacks on.
 */
package android.print;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

/**
 * Lays out a PrintDocumentAdapter and writes it into a file. It sits in android.print because the
 * layout and write result callbacks can only be built from this package.
 */
public class PdfPrintHelper {

    /**
     * ok is true only after the adapter reported a finished write.
     */
    public interface Result {
        void done(boolean ok);
    }

    public static void print(final PrintDocumentAdapter adapter, PrintAttributes attributes, final File file, final Result result) {
        adapter.onStart();
        // Null old attributes mark this as a first layout; the fresh CancellationSignal is never
        // cancelled here, so only the adapter can cancel.
        adapter.onLayout(null, attributes, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                final ParcelFileDescriptor fd;
                try {
                    // Create and truncate, so an existing longer file keeps no stale bytes past
                    // the new PDF.
                    fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_CREATE
                            | ParcelFileDescriptor.MODE_TRUNCATE | ParcelFileDescriptor.MODE_READ_WRITE);
                } catch (IOException e) {
                    finish(adapter, null, result, false);
                    return;
                }
                adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, fd, new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFinished(PageRange[] pages) {
                        finish(adapter, fd, result, true);
                    }

                    @Override
                    public void onWriteFailed(CharSequence error) {
                        finish(adapter, fd, result, false);
                    }

                    @Override
                    public void onWriteCancelled() {
                        finish(adapter, fd, result, false);
                    }
                });
            }

            @Override
            public void onLayoutFailed(CharSequence error) {
                finish(adapter, null, result, false);
            }

            @Override
            public void onLayoutCancelled() {
                finish(adapter, null, result, false);
            }
        }, new Bundle());
    }

    private static void finish(PrintDocumentAdapter adapter, ParcelFileDescriptor fd, Result result, boolean ok) {
        if (fd != null) {
            try {
                fd.close();
            } catch (IOException ignored) {
            }
        }
        // Runs after the descriptor is closed, so the file is complete before onFinish and before
        // the Result hears about it.
        adapter.onFinish();
        result.done(ok);
    }
}
