// Stand-in for the Mobile Ads SDK's AdMob adapter, which no registry here serves: only its class
// is used, as the key of an ad request's extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
