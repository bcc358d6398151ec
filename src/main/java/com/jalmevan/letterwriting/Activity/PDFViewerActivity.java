/*
 * Displays a PDF file, whose path arrives in the "PdfPath" intent extra, in a scrolling PDFView
 * and offers print and share actions on the same path. All setup happens in SetView from onCreate,
 * including the single interstitial manager; onResume only reloads the banner. Printing first
 * checks that the file exists, is at least 100 bytes and starts with "%PDF", then hands it to
 * PdfDocumentAdapter through the system PrintManager. Sharing sends a FileProvider content URI
 * through a chooser. Back either finishes at once when the "isfromfolder" extra is true or shows
 * the interstitial, whose success and failure callbacks both close the screen.
 */
package com.jalmevan.letterwriting.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.jalmevan.letterwriting.EUGeneralHelper;
import com.jalmevan.letterwriting.R;
import com.jalmevan.letterwriting.adapters.PdfDocumentAdapter;
import com.jalmevan.letterwriting.appads.AdNetworkClass;
import com.jalmevan.letterwriting.appads.MyInterstitialAdsManager;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;

import java.io.File;
import java.io.FileInputStream;

public class PDFViewerActivity extends AppCompatActivity implements OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener, OnErrorListener {
    public static PDFViewerActivity pdf_viewer_activity;
    String Pdfpath;
    ImageView img_back;
    RelativeLayout rel_print;
    LinearLayout share_layout;
    PDFView mPDFView;
    Uri pdfURI;
    PrintManager printManager;
    Boolean isfromFolder;
    MyInterstitialAdsManager interstitialAdManager;

    /**
     * Only the banner is reloaded on each resume; the interstitial manager is built once in
     * SetView.
     */
    private void AdMobConsent() {
        LoadBannerAd();

    }

    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;
        finish();
        overridePendingTransition(0, 0);
    }

    // --------------------------------------Banner Ads------------------------------------------------------------------------
    private void LoadBannerAd() {
        AdNetworkClass.ShowBannerAd(this, findViewById(R.id.ad_layout));
    }

    // --------------------------------------Interstitial Ads------------------------------------------------------------------------
    private void LoadInterstitialAd() {
        // Both outcomes run BackScreen, so a back press that reaches the ad closes the screen
        // whether the ad shows or fails.
        interstitialAdManager = new MyInterstitialAdsManager(this) {
            @Override
            public void onFailedInterstitialAd() {
                BackScreen();
            }

            @Override
            public void onSuccessInterstitialAd() {
                BackScreen();
            }
        };
    }

    private void SetView() {
        // Any exception in these steps ends setup at that point and is caught below; a missing
        // "PdfPath" extra, for example, makes new File(null) throw, so the viewer never loads and
        // the buttons get no listeners.
        try {
            setContentView(R.layout.activity_pdf_viewer);
            LoadInterstitialAd();

            pdf_viewer_activity = this;

            img_back = findViewById(R.id.back_img);
            mPDFView = findViewById(R.id.pdf_viewer_pdf_view);
            rel_print = findViewById(R.id.pdf_viewer_rel_print);
            share_layout = findViewById(R.id.share_layout);

            Pdfpath = getIntent().getStringExtra("PdfPath");
            // Defaults to false, which sends back presses through the interstitial.
            isfromFolder = getIntent().getBooleanExtra("isfromfolder", false);
            // The viewer reads the file through a file: URI; sharing builds its own content URI
            // instead.
            pdfURI = Uri.fromFile(new File(Pdfpath));


            // Opens on the first page with a gap of 10 between pages and a draggable scroll
            // handle; page changes, load completion and errors call back into this activity, and
            // load() starts rendering.
            mPDFView.fromUri(pdfURI)
                    .defaultPage(0)
                    .onPageChange(this)
                    .enableAnnotationRendering(true)
                    .onLoad(this)
                    .scrollHandle(new DefaultScrollHandle(this))
                    .spacing(10)
                    .onPageError(this)
                    .onError(this)
                    .load();

            img_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            rel_print.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    printManager = (PrintManager) getSystemService(PRINT_SERVICE);
                    String jobName = getJobName(Pdfpath);
                    printPDF(jobName, Pdfpath);
                }
            });

            // Set up the share layout click listener
            share_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sharePDF(Pdfpath);
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Drops only the last extension from the file name: "/docs/Letter.v2.pdf" gives "Letter.v2",
     * while a name without a dot, or whose only dot is at index 0 such as ".pdf", is returned
     * whole.
     */
    private String getJobName(String filePath) {
        String fileName = new File(filePath).getName();
        int lastDotIndex = fileName.lastIndexOf(".");
        return lastDotIndex > 0 ? fileName.substring(0, lastDotIndex) : fileName;
    }

    /**
     * Rejects missing files and files under 100 bytes before reading, then compares the first four
     * bytes, decoded with the default charset, with "%PDF"; any I/O exception also counts as
     * invalid.
     */
    private boolean isValidPdf(File file) {
        if (!file.exists() || file.length() < 100) return false;

        try (FileInputStream fis = new FileInputStream(file)) {
            byte[] header = new byte[4];
            fis.read(header);
            String headerString = new String(header);
            return headerString.equals("%PDF");
        } catch (Exception e) {
            return false;
        }
    }

    private void printPDF(final String jobName, final String finalPath) {

        File pdfFile = new File(finalPath);
        if (!isValidPdf(pdfFile)) {
            Toast.makeText(this, "Invalid or corrupted PDF file", Toast.LENGTH_LONG).show();
            return;
        }

        PrintManager printManager = (PrintManager) getSystemService(PRINT_SERVICE);

        // No attributes are set on the builder, so the choices made in the print dialog apply.
        PrintAttributes printAttributes = new PrintAttributes.Builder().build();

        // The adapter gets the path and supplies the document to the print framework for this job.
        PdfDocumentAdapter pda = new PdfDocumentAdapter(PDFViewerActivity.this, finalPath);
        printManager.print(jobName, pda, printAttributes);
    }

    private void sharePDF(String filePath) {
        File pdfFile = new File(filePath);
        if (!pdfFile.exists()) {
            Toast.makeText(this, "PDF file not found", Toast.LENGTH_SHORT).show();
            return;
        }

        // The authority is the package name plus ".provider" and has to match a FileProvider
        // declared for this app, or getUriForFile fails.
        Uri pdfUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", pdfFile);

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("application/pdf");
        shareIntent.putExtra(Intent.EXTRA_STREAM, pdfUri);
        // Grants the receiving app temporary read access to the content URI, which it could not
        // open otherwise.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing PDF File");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Please find the attached PDF file");

        startActivity(Intent.createChooser(shareIntent, "Share PDF via"));
    }

    /**
     * A screen opened from a folder leaves without the interstitial; otherwise the interstitial's
     * callback closes it.
     */
    @Override
    public void onBackPressed() {
        if (isfromFolder){
            BackScreen();
        } else {
            if (interstitialAdManager != null) {
                interstitialAdManager.ShowInterstitialAd(this);
            } else {
                BackScreen();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SetView sets the content view, loads the document and attaches every listener.
        SetView();
    }

    //OnLoadCompleteListener
    @Override
    public void loadComplete(int nbPages) {

    }

    //OnPageErrorListener
    @Override
    public void onPageError(int page, Throwable t) {
        // Called for a single page that fails to render; the user gets a short toast.
        Toast.makeText(this, "Something Wrong try again!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPageChanged(int page, int pageCount) {

    }

    @Override
    public void onError(Throwable t) {
        // Called when the document as a whole fails to load, and shows this same message whatever
        // the cause.
        Toast.makeText(this, "Password is incorrect!", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onResume() {
        super.onResume();
        AdMobConsent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static only if no newer viewer has replaced it.
        if (pdf_viewer_activity == this) pdf_viewer_activity = null;
    }
}
