/*
 * Static facade that sets up a promotion flow, banner, ad, more-apps view and full-screen ad
 * according to a CoreLevel, then forwards lifecycle and display calls to them. init clears WebView
 * cookies, stores the level and callback, and reads per-zone JSON settings. It configures the
 * banner on every call, but the remaining parts only on the first call. Unlike the flag-gated
 * facade, the lifecycle methods here forward unconditionally, and level decides unlocking,
 * promotion and more-apps behaviour.
 */
package com.ironsource.mobilcore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import org.json.JSONObject;

public class MobileCoreClient {

    private static boolean initialized = false;
    /**
     * Defaults to PROMOTION. Before init, hasUnlocked therefore depends on the promotion state,
     * and showMoreApps opens the URL.
     */
    private static CoreLevel level = CoreLevel.PROMOTION;
    private static bH bannerListener = new BannerListener();
    private static cY promotionListener = new PromotionListener();
    private static bl.bl_2 adListener = new FullScreenAdListener();

    static MobileCoreClientCallBack callback;

    /**
     * FREE and ADS both count as unlocked in hasUnlocked. Only ADS makes showMoreApps show the
     * full-screen ad, and only ADS is passed as true to bP.a.
     */
    public enum CoreLevel {
        FREE, PROMOTION, ADS;

        public boolean isAd() {
            return this == ADS;
        }

        public boolean isFree() {
            return this == FREE;
        }

        public boolean isPromotion() {
            return this == PROMOTION;
        }
    }

    public MobileCoreClient() {
    }

    @Deprecated
    public static void cacheFullScreenAd(Activity activity) {
    }

    public static void closePromotion(Activity activity) {
        if (isInPromotion(activity)) {
            cZ.f(activity).d(activity);
        }
    }

    public static boolean hasUnlocked(Activity activity) {
        // Any level other than PROMOTION counts as unlocked without consulting cZ.
        return !level.isPromotion() || cZ.f(activity).b();
    }

    public static void hideBannerAd(Activity activity) {
        bJ.a(activity);
    }

    public static void hideStickeez(Activity activity) {
        bP.c(activity);
    }

    public static void init(Activity activity, MobileCoreClientCallBack clientCallback,
                            CoreLevel coreLevel, int dpWidthMarginInLandscape) {
        init(activity, clientCallback, coreLevel, dpWidthMarginInLandscape, -1.0, -1);
    }

    public static void init(Activity activity, MobileCoreClientCallBack clientCallback,
                            CoreLevel coreLevel, int dpWidthMarginInLandscape,
                            double bottomMarginTablet,
                            int maxPercentWidth) {
        CookieSyncManager.createInstance(activity);
        CookieManager.getInstance().removeAllCookie();
        level = coreLevel;
        callback = clientCallback;

        // Only PROMOTION registers the promotion listener. Other levels call c(activity) on the
        // same instance instead.
        if (level.isPromotion()) {
            cZ.f(activity).a(promotionListener);
        } else {
            cZ.f(activity).c(activity);
        }

        JSONObject adZoneBanner = null;
        JSONObject adZoneInterstitial = null;
        JSONObject adZoneMoreApps = null;

        // A parse failure leaves all three zones null, and they are still passed on. optJSONObject
        // also yields null when a key is missing or not an object, for example when "m" is absent.
        try {
            JSONObject zones = new JSONObject(dk.c(bB.g()));
            adZoneBanner = zones.optJSONObject("b");
            adZoneInterstitial = zones.optJSONObject("i");
            adZoneMoreApps = zones.optJSONObject("m");
        } catch (Exception e) {
        }

        // banner ad
        bJ.a(activity, adZoneBanner, bannerListener, dpWidthMarginInLandscape,
                bottomMarginTablet, maxPercentWidth);

        // The banner is configured on every init, but this block only once. A later init with
        // another level updates level and the banner, but not the isAd() value already given to
        // bP.a.
        if (!initialized) {
            // ad
            bP.a(activity, level.isAd(), adZoneInterstitial);

            // more apps
            cj.a(activity, new WebView(activity), adZoneMoreApps);
            cj.a(activity);

            // full screen ad
            bl.a(activity).a(adListener);

            initialized = true;
        }
    }

    public static boolean isBannerAdAtTop() {
        return bJ.b();
    }

    /**
     * Any exception from the promotion query is swallowed and read as false.
     */
    public static boolean isInPromotion(Activity activity) {
        try {
            if (level.isPromotion()) {
                return cZ.f(activity).c();
            }
        } catch (Exception e) {
        }

        return false;
    }

    @Deprecated
    public static void loadFullScreenAd(Activity activity) {
    }

    /**
     * While a promotion is showing, the call closes it instead of asking. Otherwise a confirmation
     * dialog opens, and its YES listener receives the activity.
     */
    public static void onExit(Activity activity) {
        if (isInPromotion(activity)) {
            closePromotion(activity);
        } else {
            AlertDialog dialog = new AlertDialog.Builder(activity)
                    .setTitle("Exit").setMessage("Are you sure to exit the game?")
                    .setNegativeButton("CANCEL", new ExitCancelListener())
                    .setPositiveButton("YES", new ExitYesListener(activity))
                    .create();

            dialog.show();
        }
    }

    @Deprecated
    public static void onInteraction(Activity activity) {
    }

    @Deprecated
    public static void onInteraction2(Activity activity) {
    }

    /**
     * Pause and resume reach bl, bJ and bP in the same order. Start and stop reach only bl and bP.
     */
    public static void onPause(Activity activity) {
        bl.d();
        bJ.c(activity);
        bP.f(activity);
    }

    public static void onResume(Activity activity) {
        bl.c();
        bJ.b(activity);
        bP.e(activity);
    }

    public static void onStart(Activity activity) {
        bl.b();
        bP.d(activity);
    }

    public static void onStop(Activity activity) {
        bl.e();
        bP.g(activity);
    }

    public static void refreshBannerAd() {
        bJ.a();
    }

    public static void showBannerAd(Activity activity, boolean fade) {
        bJ.a(activity, fade);
    }

    public static void showFullScreenAd(Activity activity) {
        bl.a(activity).a();
    }

    /**
     * At ADS level the URL is ignored and the full-screen ad is shown. At other levels, a failed
     * ACTION_VIEW launch is swallowed.
     */
    public static void showMoreApps(Activity activity, String appUrl) {
        if (level.isAd()) {
            showFullScreenAd(activity);
        } else {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(appUrl)));
            } catch (Exception e) {
            }
        }
    }

    public static void showStickeez(Activity activity, MobileCore.EStickeezPosition position, int timeInSecs) {
        bP.a(activity, position, timeInSecs);
    }

    /**
     * The callback is null until init, so an already unlocked caller needs init first. The poster
     * itself is built on the UI thread through runOnUiThread.
     */
    public static void showUnlockPoster(Activity activity, int poster, boolean fade) {
        if (hasUnlocked(activity)) {
            callback.onPromotionUnlocked();
        } else {
            activity.runOnUiThread(new UnlockPoster(activity, poster, fade));
        }
    }
}
