// Stand-in for the mobileCore SDK's internals: the unlock check, which grants no unlock.
package com.ironsource.mobilcore;

import android.app.Activity;

class bu {

    static bu a(Activity activity, MobileCoreClientCallBack callback) {
        return new bu();
    }

    boolean a() {
        return false;
    }
}
