// Stand-in for the mobileCore SDK's internals: the promotion listener type, which the stand-in never calls.
package com.ironsource.mobilcore;

interface cY {
}
