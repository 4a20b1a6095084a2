/*
 * Static helpers for the screens: reading the app's version name, and creating, loading and
 * rate-limiting an interstitial ad. showInterstitial uses one counter shared by all callers in the
 * process.
 */
package a201707.grmo.a8bit.jp.beautytimer.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Helpers shared by the screens: the version name and the interstitial ad.
 */
public class Common {
    static final String TAG = "Common";

    /**
     * Counts showInterstitial calls, so an ad is shown on every interval-th one.
     */
    private static int interstitialCount = 0;

    /**
     * バージョン名を取得
     */
    public static String getVersionName(Context context) {
        // A package that cannot be found yields an empty string instead of an exception.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getVersionName Error:" + e.getMessage());
            return "";
        }
    }

    public static InterstitialAd createInterstitialAdView(Context context, Resources res) {
        return new InterstitialAd(context);
    }

    public static InterstitialAd loadInterstitialAd(InterstitialAd interstitialAd) {
        // Starts an asynchronous load and returns the same ad so calls can be chained; isLoaded
        // stays false until loading completes.
        interstitialAd.loadAd(new AdRequest.Builder().build());
        return interstitialAd;
    }

    public static void showInterstitial(InterstitialAd interstitialAd, int interval) {
        // The count rises even when no ad is shown. With interval 3, calls 3, 6 and 9 show an ad
        // if one is loaded, and a multiple reached before loading finishes is skipped until the
        // next one. interval must be at least 1.
        interstitialCount++;
        Log.d(TAG, "showInterstitial count:" + interstitialCount);
        if (interstitialCount % interval == 0 && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
