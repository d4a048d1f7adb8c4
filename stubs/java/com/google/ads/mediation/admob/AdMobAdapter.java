/*
 * Stand-in for the AdMob mediation adapter (play-services-ads, not served): the key of AdMob's own
 * network extras in an AdRequest.
 */
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
