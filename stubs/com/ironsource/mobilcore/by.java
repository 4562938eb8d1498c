// Stand-in for the mobileCore SDK's internals: the 75 banner ad, which shows no ad.
package com.ironsource.mobilcore;

class by extends bB {
}
