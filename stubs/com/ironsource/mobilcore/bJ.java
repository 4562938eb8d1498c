// Stand-in for the mobileCore SDK's internals: the banner, which shows no ad.
package com.ironsource.mobilcore;

import android.app.Activity;

import org.json.JSONObject;

class bJ {

    static void a(Activity activity, JSONObject zone, bH listener, int dpWidthMarginInLandscape,
                  double bottomMarginTablet, int maxPercentWidth) {
    }

    static void a(Activity activity, boolean fade) {
    }

    static void a(Activity activity) {
    }

    static void a() {
    }

    static boolean b() {
        return false;
    }

    static void b(Activity activity) {
    }

    static void c(Activity activity) {
    }
}
