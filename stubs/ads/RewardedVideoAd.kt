// Stand-in for the Mobile Ads SDK's rewarded video, an ad service that can't be had here: every ad
// loads, and showing one reports it opened, started, rewarded, completed and closed, in that order,
// all on the main thread.
package com.google.android.gms.ads.reward

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdRequest

class RewardItem

interface RewardedVideoAdListener {
    fun onRewarded(rewardItem: RewardItem?)
    fun onRewardedVideoAdLeftApplication()
    fun onRewardedVideoAdClosed()
    fun onRewardedVideoAdFailedToLoad(errorCode: Int)
    fun onRewardedVideoAdLoaded()
    fun onRewardedVideoAdOpened()
    fun onRewardedVideoStarted()
    fun onRewardedVideoCompleted()
}

class RewardedVideoAd {
    private val main = Handler(Looper.getMainLooper())
    var rewardedVideoAdListener: RewardedVideoAdListener? = null
    var isLoaded = false
        private set

    fun loadAd(adUnitId: String, request: AdRequest) {
        main.post {
            isLoaded = true
            rewardedVideoAdListener?.onRewardedVideoAdLoaded()
        }
    }

    fun show() {
        if (!isLoaded) return
        isLoaded = false
        main.post {
            rewardedVideoAdListener?.run {
                onRewardedVideoAdOpened()
                onRewardedVideoStarted()
                onRewarded(RewardItem())
                onRewardedVideoCompleted()
                onRewardedVideoAdClosed()
            }
        }
    }

    fun pause(context: Context?) {}
    fun resume(context: Context?) {}
    fun destroy(context: Context?) {
        main.removeCallbacksAndMessages(null)
    }
}
