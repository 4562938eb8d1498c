/*
 * Static facade that turns three ad features on or off in init: banner, promotion and full-screen.
 * Later calls go to a feature only while its flag is set. init clears WebView cookies and stores
 * the callback. It enables each feature only when its argument is true and hasUnlocked is false.
 * The full-screen setup runs only once while the class stays loaded. All state sits in static
 * fields, so init must run before the other methods, and a later init call overwrites the flags.
 */
package com.ironsource.mobilcore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public class AmazonClient {

	/**
	 * Set by init. onUnlock calls it without a null check, so init must run before onUnlock.
	 */
	static MobileCoreClientCallBack callback;
	static boolean promotionEnabled = false;

	private static boolean initialized = false;
	private static boolean bannerEnabled = false;
	private static boolean fullScreenEnabled = false;

	private static bB bannerAd = null;
	private static bH bannerListener = new AmazonBannerListener();
	private static cY promotionListener = new AmazonPromotionListener();

	public AmazonClient() {
	}

	public static void closePromotion(Activity activity) {
		if (promotionEnabled) {
			if (cZ.f(activity).c()) {
				cZ.f(activity).d(activity);
			}
		}
	}

	/**
	 * Either check returning true is enough. init consults this for every feature, so once it is
	 * true, banner, promotion and full-screen all stay off.
	 */
	public static boolean hasUnlocked(Activity activity) {
		return cZ.f(activity).b() || bu.a(activity, callback).a();
	}

	public static void hideBannerAd(Activity activity) {

		if (bannerEnabled && bannerAd != null) {
			bannerAd.b(activity);
		}

	}

	public static void init(Activity activity,
							MobileCoreClientCallBack clientCallBack, String type_75_0,
							String type_300_250_0, boolean pollAppTable, double hardwareAcceleratedDPI, int fullScreenAdType,
							int delay, boolean useInterstitial, String token, int appVersion,
							boolean promotion) {

		CookieSyncManager.createInstance(activity);
		CookieManager.getInstance().removeAllCookie();

		callback = clientCallBack;

		bannerEnabled = pollAppTable && !hasUnlocked(activity);
		if (bannerEnabled) {
			// With a non-null type_300_250_0, Math.random() below 0.80 builds bv on that id in
			// about four of five inits. Otherwise, and always when type_300_250_0 is null, by is
			// built with type_75_0.
			if (type_300_250_0 != null && Math.random() < 0.80) {
				bannerAd = new bv();
				bannerAd.a(activity, delay, hardwareAcceleratedDPI, fullScreenAdType, type_300_250_0);
			} else {
				bannerAd = new by();
				bannerAd.a(activity, delay, hardwareAcceleratedDPI, fullScreenAdType, type_75_0);
			}
			bannerAd.a(bannerListener);
		}

		promotionEnabled = promotion && !hasUnlocked(activity);
		if (promotionEnabled) {
			cZ.f(activity).a(promotionListener);
			cZ.f(activity).f();
		}

		fullScreenEnabled = useInterstitial && !hasUnlocked(activity);
		// initialized is never reset, so a later init call skips this setup even if it turns
		// fullScreenEnabled on again.
		if (!initialized && fullScreenEnabled) {
			bP.a(activity, true, false, null, null, type_300_250_0, null, null, null, null, type_75_0);
			initialized = true;
		}
	}

	public static boolean isBannerAdAtTop() {
		if (bannerEnabled && bannerAd != null) {
			return bannerAd.e();
		}

		return false;
	}

	public static boolean isInPromotion(Activity activity) {
		// Any exception from the promotion query is swallowed and reported as not in promotion.
		try {
			if (promotionEnabled) {
				return cZ.f(activity).c();
			}
		} catch (Exception e) {
		}

		return false;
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
					.setNegativeButton("CANCEL", new AmazonExitCancelListener())
					.setPositiveButton("YES", new AmazonExitYesListener(activity))
					.create();

			dialog.show();
		}
	}

	@Deprecated
	public static void onInteraction(Activity activity) {
		if (fullScreenEnabled) {
			bP.a(activity);
		}
	}

	public static void onPause(Activity activity) {
		if (bannerEnabled && bannerAd != null)
			bannerAd.c();
		if (fullScreenEnabled) {
			bP.f(activity);
		}
	}

	public static void onResume(Activity activity) {
		if (bannerEnabled && bannerAd != null)
			bannerAd.b();
		if (fullScreenEnabled) {
			bP.e(activity);
		}
	}

	public static void onStart(Activity activity) {
		if (fullScreenEnabled) {
			bP.d(activity);
		}
	}

	public static void onStop(Activity activity) {
		if (fullScreenEnabled) {
			bP.g(activity);
		}
	}

	/**
	 * A user who has already unlocked gets the callback at once. Otherwise the poster work is
	 * posted with runOnUiThread, so it runs on the UI thread whatever thread called this.
	 */
	public static void onUnlock(Activity activity, int poster, boolean fade) {
		if (hasUnlocked(activity)) {
			callback.onPromotionUnlocked();
		} else {
			activity.runOnUiThread(new AmazonUnlockPoster(activity, poster, fade));
		}
	}

	public static void refreshBannerAd() {
		if (bannerEnabled && bannerAd != null) {
			bannerAd.f();
		}
	}

	public static void removeAllAds(Activity activity) {
		// Only bannerEnabled is checked here. init assigns bannerAd whenever it sets that flag to
		// true. Clearing both flags turns later banner and full-screen calls into no-ops until
		// init enables them again.
		if (bannerEnabled) {
			bannerAd.b(activity);
			bannerListener.a(0);

			bannerEnabled = false;
		}

		if (fullScreenEnabled) {
			fullScreenEnabled = false;
		}
	}

	public static void showBannerAd(Activity activity, boolean refresh) {
		if (bannerEnabled && bannerAd != null) {
			bannerAd.a(activity, refresh);
		}
	}

	public static void showFullScreenAd(Activity activity) {
		if (fullScreenEnabled) {
			bP.b(activity);
		}
	}

	public static void showMoreApps(Activity activity, String url) {
		// With full-screen on, about four of five calls show the full-screen ad and ignore url. A
		// failed ACTION_VIEW launch, such as one with no matching activity, is silently ignored.
		if (fullScreenEnabled && Math.random() < 0.80) {
			bP.b(activity);
		} else {
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
			} catch (Exception e) {
			}
		}
	}
}
