// Stand-in for the mobileCore SDK's internals: the SDK's entry class, here only its stickeez positions.
package com.ironsource.mobilcore;

public class MobileCore {

    public enum EStickeezPosition {
        BOTTOM_LEFT
    }
}
