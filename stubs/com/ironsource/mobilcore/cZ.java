// Stand-in for the mobileCore SDK's internals: the promotion manager, which shows no promotion and grants no unlock.
package com.ironsource.mobilcore;

import android.app.Activity;

class cZ {

    private static cZ instance;

    static synchronized cZ f(Activity activity) {
        if (instance == null) {
            instance = new cZ();
        }
        return instance;
    }

    boolean b() {
        return false;
    }

    boolean c() {
        return false;
    }

    void a(cY listener) {
    }

    void c(Activity activity) {
    }

    void d(Activity activity) {
    }

    void f() {
    }
}
