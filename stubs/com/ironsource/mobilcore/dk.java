// Stand-in for the mobileCore SDK's internals: the reader of its hidden settings, which decodes nothing.
package com.ironsource.mobilcore;

class dk {

    static String c(String hidden) {
        return null;
    }
}
