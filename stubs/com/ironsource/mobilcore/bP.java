// Stand-in for the mobileCore SDK's internals: the interstitial and stickeez ads, which show no ad.
package com.ironsource.mobilcore;

import android.app.Activity;

import org.json.JSONObject;

class bP {

    static void a(Activity activity, boolean ads, JSONObject zone) {
    }

    static void a(Activity activity, boolean b1, boolean b2, String s1, String s2, String s3,
                  String s4, String s5, String s6, String s7, String s8) {
    }

    static void a(Activity activity, MobileCore.EStickeezPosition position, int timeInSecs) {
    }

    static void a(Activity activity) {
    }

    static void b(Activity activity) {
    }

    static void c(Activity activity) {
    }

    static void d(Activity activity) {
    }

    static void e(Activity activity) {
    }

    static void f(Activity activity) {
    }

    static void g(Activity activity) {
    }
}
