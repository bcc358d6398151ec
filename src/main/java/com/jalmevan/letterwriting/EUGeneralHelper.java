/*
 * Mutable static settings read by other classes: ad unit ids used by AdNetworkClass, the
 * remove-ads product id, two ad display flags and the store link prefix.
 */
package com.jalmevan.letterwriting;

public class EUGeneralHelper {
    public static boolean is_show_open_ad = true;
    public static boolean is_ad_closed = false;

    //#region "Ad unit ids"
    public static String ad_mob_banner_ad_id = "ca-app-pub-3940256099942544/6300978111";
    public static String ad_mob_banner_ad_id_splash = "ca-app-pub-3940256099942544/6300978111";
    public static String ad_mob_banner_rectangle_ad_id = "ca-app-pub-3940256099942544/6300978111";
    public static String ad_mob_interstitial_ad_id = "ca-app-pub-3940256099942544/1033173712";
    public static String ad_mob_interstitial_ad_id_splash = "ca-app-pub-3940256099942544/1033173712";
    public static String ad_mob_reward_ad_id = "ca-app-pub-3940256099942544/5224354917";
    //#endregion

    /** Play product id of the remove-ads item. */
    public static String REMOVE_ADS_PRODUCT_ID = "remove_ads";
    /**
     * Ends at the id parameter; EUGeneralClass appends the package name.
     */
    public static String rate_url = "https://play.google.com/store/apps/details?id=";
}
