// Stand-in for the mobileCore SDK's internals: the SDK's entry class, here only its stickeez positions.
package com.ironsource.mobilcore;

public class MobileCore {

    public enum EStickeezPosition {
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
    }
}
