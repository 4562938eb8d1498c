// Stand-in for the mobileCore SDK's internals: the more-apps page, which loads nothing.
package com.ironsource.mobilcore;

import android.app.Activity;
import android.webkit.WebView;

import org.json.JSONObject;

class cj {

    static void a(Activity activity, WebView webView, JSONObject zone) {
    }

    static void a(Activity activity) {
    }
}
