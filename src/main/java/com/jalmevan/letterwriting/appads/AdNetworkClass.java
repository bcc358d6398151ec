/*
 * Places banner and native ad views into layouts the screens supply, behind one gate that combines
 * the purchase flag, the installer check and connectivity. A banner call builds a new AdView sized
 * to the screen width, starts its load and swaps it into the layout. A native call only inserts a
 * NativeAdView the caller built and keeps it in a static field so DestroyNativeAd can detach it
 * later.
 */
package com.jalmevan.letterwriting.appads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.jalmevan.letterwriting.EUGeneralClass;
import com.jalmevan.letterwriting.EUGeneralHelper;
import com.jalmevan.letterwriting.FireBaseInitializeApp;

/** Ads show only when not purchased, for Play users, online; otherwise the layout is hidden. */
public class AdNetworkClass {
    /**
     * Holds the last view given to ShowNativeAd until DestroyNativeAd clears it.
     */
    private static NativeAdView native_ad_view;

    private static boolean CanShowAds(Activity activity) {
        // Checked in this order with short-circuiting, so a purchased app never reaches the
        // installer or network check.
        return !FireBaseInitializeApp.IsAdPurchased() && FireBaseInitializeApp.IsGooglePlayUser()
                && EUGeneralClass.isOnline(activity);
    }

    private static AdSize AdMobBannerAdSize(Context context) {
        // Adaptive anchored size for the current orientation, using the screen width in dp so the
        // banner spans the full width.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context,
                context.getResources().getConfiguration().screenWidthDp);
    }

    //#region "Banner ads"
    public static void ShowBannerAd(Activity activity, RelativeLayout layout) {
        ShowAdView(activity, layout, EUGeneralHelper.ad_mob_banner_ad_id);
    }

    public static void ShowBannerRectangleAd(Activity activity, RelativeLayout layout) {
        ShowAdView(activity, layout, EUGeneralHelper.ad_mob_banner_rectangle_ad_id);
    }

    /** Called on every resume, so the previous banner is replaced rather than stacked. */
    private static void ShowAdView(Activity activity, RelativeLayout layout, String ad_unit_id) {
        if (!CanShowAds(activity)) {
            HideAdLayout(layout);
            return;
        }
        // A fresh AdView on each call; removeAllViews below drops the previous one.
        AdView ad_view = new AdView(activity);
        ad_view.setAdSize(AdMobBannerAdSize(activity));
        ad_view.setAdUnitId(ad_unit_id);
        ad_view.loadAd(new AdRequest.Builder().build());
        layout.removeAllViews();
        layout.addView(ad_view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        // The layout becomes visible as soon as loading starts, not when the ad arrives.
        layout.setVisibility(View.VISIBLE);
    }

    public static void HideAdLayout(RelativeLayout layout) {
        layout.setVisibility(View.GONE);
    }
    //#endregion

    //#region "Native ad"
    public static void ShowNativeAd(Activity activity, FrameLayout frame_layout, RelativeLayout layout, NativeAdView ad_view) {
        if (!CanShowAds(activity)) {
            // Only the outer layout is hidden; frame_layout keeps whatever it already holds.
            HideAdLayout(layout);
            return;
        }
        native_ad_view = ad_view;
        frame_layout.removeAllViews();
        frame_layout.addView(ad_view);
        frame_layout.setVisibility(View.VISIBLE);
        layout.setVisibility(View.VISIBLE);
    }

    /** No native ad is loaded into the view, so there is nothing to pause. */
    public static void PauseNativeAd() {
    }

    public static void DestroyNativeAd() {
        // Detaching from the parent lets the same view be added to another container later.
        if (native_ad_view != null && native_ad_view.getParent() != null) {
            ((ViewGroup) native_ad_view.getParent()).removeView(native_ad_view);
        }
        native_ad_view = null;
    }
    //#endregion
}
