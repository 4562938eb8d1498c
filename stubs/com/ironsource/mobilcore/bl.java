// Stand-in for the mobileCore SDK's internals: the full-screen ad, which shows no ad.
package com.ironsource.mobilcore;

import android.app.Activity;

class bl {

    interface bl_2 {
    }

    private static bl instance;

    static synchronized bl a(Activity activity) {
        if (instance == null) {
            instance = new bl();
        }
        return instance;
    }

    void a(bl_2 listener) {
    }

    void a() {
    }

    static void b() {
    }

    static void c() {
    }

    static void d() {
    }

    static void e() {
    }
}
