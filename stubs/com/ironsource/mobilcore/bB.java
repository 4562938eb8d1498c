// Stand-in for the mobileCore SDK's internals: a banner ad, which shows no ad, and its hidden zone settings.
package com.ironsource.mobilcore;

import android.app.Activity;

class bB {

    static String g() {
        return "";
    }

    void a(Activity activity, int delay, double hardwareAcceleratedDPI, int fullScreenAdType, String id) {
    }

    void a(bH listener) {
    }

    void a(Activity activity, boolean refresh) {
    }

    void b(Activity activity) {
    }

    void b() {
    }

    void c() {
    }

    boolean e() {
        return false;
    }

    void f() {
    }
}
