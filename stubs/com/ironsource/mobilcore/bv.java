// Stand-in for the mobileCore SDK's internals: the 300x250 banner ad, which shows no ad.
package com.ironsource.mobilcore;

class bv extends bB {
}
