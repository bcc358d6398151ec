// Stand-in for Google Mobile Ads' AppOpenAd: type only.
package com.google.android.gms.ads.appopen;

public abstract class AppOpenAd {
}
