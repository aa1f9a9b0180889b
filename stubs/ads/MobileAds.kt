// Stand-in for the Mobile Ads SDK, an ad service that can't be had here: it plays no ad, and only
// the members the app calls are present.
package com.google.android.gms.ads

import android.content.Context
import com.google.android.gms.ads.reward.RewardedVideoAd

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

object MobileAds {
    @JvmStatic
    fun initialize(context: Context?, applicationCode: String) {}

    @JvmStatic
    fun getRewardedVideoAdInstance(context: Context?) = RewardedVideoAd()
}
