/*
 * Shows the user's saved work in two swipeable pages, position 0 holding the PDF fragment and
 * position 1 the draft fragment, with two tab headers whose indicator and text colour follow the
 * page shown. A delete button is visible only while the current page's list has items. Both
 * fragments report list changes through ListStateListener, and page changes recompute the button
 * as well. The button opens a confirmation dialog whose Yes calls onDeleteAll on the fragment of
 * the page shown at that moment. Leaving goes through BackScreen, either directly or from the
 * interstitial's success callback, and each resume reloads the banner and the interstitial
 * manager.
 */
package com.jalmevan.letterwriting.Activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.jalmevan.letterwriting.EUGeneralHelper;
import com.jalmevan.letterwriting.R;
import com.jalmevan.letterwriting.adapters.TabsPagerAdapter;
import com.jalmevan.letterwriting.appads.AdNetworkClass;
import com.jalmevan.letterwriting.appads.MyInterstitialAdsManager;
import com.jalmevan.letterwriting.classes.ListStateListener;

public class MyLetterWorkActivity extends AppCompatActivity implements ListStateListener {

    /**
     * Set to the current instance in onCreate. A later instance replaces it; onDestroy clears it.
     */
    public static MyLetterWorkActivity myletterworkActivity;
    View view_draft, view_pdf;
    TextView draft_txt, pdf_txt;
    LinearLayout pdf_tab, draft_tab;
    ImageView back_img;
    RelativeLayout fabDelete;

    Animation push_animation;

    private TabsPagerAdapter mAdapter;
    private ViewPager viewPager;
    MyInterstitialAdsManager interstitialAdManager;


    /**
     * Runs from onResume, so every return to the screen shows the banner again and replaces
     * interstitialAdManager with a new instance.
     */
    private void AdMobConsent() {
        LoadBannerAd();
        LoadInterstitialAd();
    }



    // --------------------------------------Banner Ads------------------------------------------------------------------------
    private void LoadBannerAd() {
        AdNetworkClass.ShowBannerAd(this, findViewById(R.id.ad_layout));
    }

    // --------------------------------------Interstitial Ads------------------------------------------------------------------------
    private void LoadInterstitialAd() {
        // Only the success callback closes the screen; when the ad fails nothing runs here, so the
        // activity stays open after the back press.
        interstitialAdManager = new MyInterstitialAdsManager(this) {
            @Override
            public void onFailedInterstitialAd() {

            }

            @Override
            public void onSuccessInterstitialAd() {
                BackScreen();
            }
        };
    }

    /**
     * Sets the shared open-ad flag before finishing; passing 0, 0 right after finish turns off the
     * exit animation.
     */
    private void BackScreen() {
        EUGeneralHelper.is_show_open_ad = true;

        finish();
        overridePendingTransition(0, 0);
    }

    private void showDeleteAllDialog() {

        // The dialog and its layout are built before the finishing check below.
        final Dialog dialog = new Dialog(MyLetterWorkActivity.this, R.style.TransparentBackground);
        dialog.setContentView(R.layout.deletedialog);

        // Showing a dialog from an activity that is finishing can fail to attach its window, so
        // nothing is shown in that case.
        if (isFinishing()) {
            return;
        }
        if (!dialog.isShowing()) {

            TextView dialogtitletxt = dialog.findViewById(R.id.dialogtitletxt);
            TextView yesdel = dialog.findViewById(R.id.Yes_del);
            TextView nodel = dialog.findViewById(R.id.No_del);

            dialogtitletxt.setText("Are you sure you wan to delete all items?");
            yesdel.setOnClickListener(v -> {
                // The page is read when Yes is tapped, not when the dialog opened: 0 clears the
                // PDF list, any other page clears the drafts.
                if (viewPager.getCurrentItem() == 0) {
                    mAdapter.getPDFFragment().onDeleteAll();
                } else {
                    mAdapter.getDraftFragment().onDeleteAll();
                }
                dialog.dismiss();
            });
            nodel.setOnClickListener(v -> dialog.dismiss());
            dialog.show();
        }
    }

    /**
     * Both fragments registered in onCreate call this, the hidden one too (the draft list reports
     * on every resume), so the button follows the list of the page shown.
     */
    @Override
    public void onListStateChanged(boolean isEmpty) {
        // isEmpty is not used because the caller may be the hidden page; the current page's list
        // decides, e.g. an empty draft list reporting while page 0 holds 2 PDFs still leaves the
        // button visible.
        updateDeleteButtonVisibility(viewPager.getCurrentItem());
    }

    /**
     * Either the interstitial is requested, whose callback then runs BackScreen, or BackScreen
     * runs at once.
     */
    @Override
    public void onBackPressed() {
        // The manager is created in onResume, so it is null only if back is pressed before the
        // first resume.
        if (interstitialAdManager != null) {
            interstitialAdManager.ShowInterstitialAd(this);
        } else {
            BackScreen();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_letter_work);

        push_animation = AnimationUtils.loadAnimation(this, R.anim.viewpush);
        fabDelete = findViewById(R.id.fabDelete);
        back_img = findViewById(R.id.btnBack);
        back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        fabDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteAllDialog();
            }
        });
        myletterworkActivity = this;
        pdf_tab = findViewById(R.id.pdf_tab);
        draft_tab = findViewById(R.id.draft_tab);
        view_pdf = findViewById(R.id.view_pdf);
        view_draft = findViewById(R.id.view_draft);
        pdf_txt = findViewById(R.id.pdf_txt);
        draft_txt = findViewById(R.id.draft_txt);


        // The fragments reached through getPDFFragment and getDraftFragment serve for listener
        // registration, the delete action and the emptiness checks.
        mAdapter = new TabsPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.poetrypager);

        viewPager.setAdapter(mAdapter);

        // Registering both lets a change in either list update the delete button, whichever page
        // is shown.
        mAdapter.getPDFFragment().setListStateListener(this);
        mAdapter.getDraftFragment().setListStateListener(this);
        // A tab tap styles the headers and then moves the pager; a real page change fires
        // onPageSelected, which applies the same styling again and updates the delete button.
        pdf_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_pdf.setVisibility(View.VISIBLE);
                view_draft.setVisibility(View.GONE);
                pdf_txt.setTextColor(ContextCompat.getColor(MyLetterWorkActivity.this, R.color.tab_selected_txt));
                draft_txt.setTextColor(ContextCompat.getColor(MyLetterWorkActivity.this, R.color.tab_unselected_txt));
                viewPager.setCurrentItem(0);
            }
        });

        draft_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_pdf.setVisibility(View.GONE);
                view_draft.setVisibility(View.VISIBLE);
                pdf_txt.setTextColor(ContextCompat.getColor(MyLetterWorkActivity.this, R.color.tab_unselected_txt));
                draft_txt.setTextColor(ContextCompat.getColor(MyLetterWorkActivity.this, R.color.tab_selected_txt));
                viewPager.setCurrentItem(1);
            }
        });


        // Keeps the headers and delete button in step when the user swipes instead of tapping a
        // tab.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Runs before the styling so the delete button matches the new page's list for any
                // position.
                updateDeleteButtonVisibility(position);
                if (position == 0) {

                    view_pdf.setVisibility(View.VISIBLE);
                    view_draft.setVisibility(View.GONE);
                    pdf_txt.setTextColor(ContextCompat.getColor(MyLetterWorkActivity.this, R.color.tab_selected_txt));
                    draft_txt.setTextColor(ContextCompat.getColor(MyLetterWorkActivity.this, R.color.tab_unselected_txt));
                } else if (position == 1) {

                    view_pdf.setVisibility(View.GONE);
                    view_draft.setVisibility(View.VISIBLE);
                    pdf_txt.setTextColor(ContextCompat.getColor(MyLetterWorkActivity.this, R.color.tab_unselected_txt));
                    draft_txt.setTextColor(ContextCompat.getColor(MyLetterWorkActivity.this, R.color.tab_selected_txt));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewPager.setCurrentItem(0);
    }

    /**
     * Shows the button only when the page's list is non-empty: position 0 checks the PDF
     * fragment's list and every other position the draft list, e.g. position 1 with 3 drafts makes
     * it VISIBLE and with 0 drafts makes it GONE.
     */
    private void updateDeleteButtonVisibility(int currentPosition) {
        if (currentPosition == 0) {
            // Check if PDFFragment list is empty
            if (mAdapter.getPDFFragment().list.size() == 0) {
                fabDelete.setVisibility(View.GONE);
            } else {
                fabDelete.setVisibility(View.VISIBLE);
            }
        } else {
            // Check if DraftFragment list is empty
            if (mAdapter.getDraftFragment().draftlistclass.size() == 0) {
                fabDelete.setVisibility(View.GONE);
            } else {
                fabDelete.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        AdMobConsent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static only when it still points at this instance, so destroying an older
        // instance after a newer onCreate leaves the newer reference in place.
        if (myletterworkActivity == this) myletterworkActivity = null;
    }
}
