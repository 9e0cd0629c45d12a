// Stand-in for Google Mobile Ads' AdMob mediation adapter (play-services-ads can't be had here): only
// its class names the network extras a request carries.
package com.google.ads.mediation.admob

class AdMobAdapter
