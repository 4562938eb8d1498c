// Stand-in for the mobileCore SDK's internals: the banner listener type, told the banner's height in pixels.
package com.ironsource.mobilcore;

interface bH {

    void a(int heightPx);
}
