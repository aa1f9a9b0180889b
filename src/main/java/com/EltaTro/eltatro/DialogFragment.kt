/*
 * Shows one game in a bottom sheet with its description and YouTube video, and makes opening the
 * game wait on a rewarded video ad. Game data is copied from shared top-level values when the
 * dialog is built, restored from saved state when it is recreated, and sent as extras to
 * DGameActivity. Taps go through rewardedAD, which steps a string state that the ad listener
 * callbacks move on or reset. The ad object is created in onViewCreated, and the lifecycle
 * overrides depend on that having run first.
 */
package com.EltaTro.eltatro

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

class DialogFragment : BottomSheetDialogFragment(), RewardedVideoAdListener {
    /**
     * These copies read the shared top-level values when the instance is constructed. deleteData
     * later blanks the shared ones, so only these copies keep the game's data, and they are saved
     * with the dialog's state for the dialog that is recreated from it.
     */
    var duid = uid
    var dstyl = styl
    var diconUrl = iconUrl
    var dimageBackUrl = imageBackUrl
    var dtitle = gameTitle
    var ddes = des
    var dvideo = video
    var dtype = type
    var dcompany = company
    var dcompanyUrl = companyUrl
    var dgameUrl = gameUrl
    var dShareUrl = shareUrl
    /**
     * Ad gate state: "canLoad" before any request, "load" while an ad is requested or ready, and
     * "watched" once the reward callback has fired; each launch of DGameActivity sets it back to
     * "canLoad".
     */
    var ad = "canLoad"
    private lateinit var mRewardedVideoAd: RewardedVideoAd

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_dialog, container, false)
    }

    /**
     * Pause, resume and destroy are passed on to the ad so it follows the fragment's lifecycle;
     * they use the lateinit ad assigned in onViewCreated.
     */
    override fun onPause() {
        super.onPause()
        mRewardedVideoAd.pause(context)
    }
    override fun onResume() {
        super.onResume()
        mRewardedVideoAd.resume(context)
    }
    override fun onDestroy() {
        super.onDestroy()
        mRewardedVideoAd.destroy(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The SDK is initialized before the rewarded instance is fetched, and setting the listener
        // is what routes the load, reward and close callbacks to this fragment.
        MobileAds.initialize(context, "ca-app-pub-0000000000000000~0000000000")
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context)
        mRewardedVideoAd.rewardedVideoAdListener = this
        // Indexes must match the order written in onSaveInstanceState, from uid at 0 to gameUrl at
        // 10; with no saved bundle the copies made at construction stay.
        savedInstanceState?.getStringArray("game")?.let {
            duid = it[0]; dstyl = it[1]; diconUrl = it[2]; dimageBackUrl = it[3]; dtitle = it[4]; ddes = it[5]
            dvideo = it[6]; dtype = it[7]; dcompany = it[8]; dcompanyUrl = it[9]; dgameUrl = it[10]
        }
    }
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putStringArray("game", arrayOf(duid, dstyl, diconUrl, dimageBackUrl, dtitle, ddes, dvideo, dtype, dcompany, dcompanyUrl, dgameUrl))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // loadContent reads ddes and dvideo, not the shared values, so running deleteData
        // afterwards leaves the shown content intact.
        loadContent()
        // All three views call openGame, so each tap advances the same state; once onRewarded
        // hides the card, the other two still reach the "watched" branch.
        requireView().findViewById<CardView>(R.id.vCardButton).setOnClickListener {
            openGame()
        }
        requireView().findViewById<Button>(R.id.open).setOnClickListener {
            openGame()
        }
        requireView().findViewById<Button>(R.id.vButton).setOnClickListener {
            openGame()
        }
        deleteData()
    }
    /**
     * Blanks every shared value, DL included, so HomeActivity's openDeepLinkDialog does nothing
     * until a new link sets DL to "tr" again, and a dialog built later would copy only empty
     * strings.
     */
    private fun deleteData() {
        DL = ""
        uid = ""
        styl = ""
        iconUrl = ""
        imageBackUrl = ""
        gameTitle = ""
        des = ""
        video = ""
        type = ""
        company = ""
        companyUrl = ""
        gameUrl = ""
        shareUrl = ""
    }
    private fun loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000",
            AdRequest.Builder().build())
    }
    /**
     * In "load" the ad was closed without a reward, so the gate resets and the image comes back;
     * after onRewarded the state is "watched" and nothing changes here.
     */
    override fun onRewardedVideoAdClosed() {
        if (ad == "load"){
            ad = "canLoad"
            val imageView: ImageView = requireView().findViewById(R.id.vImageView)
            imageView.visibility = View.VISIBLE
        }
    }
    override fun onRewardedVideoAdLeftApplication() {
    }
    /**
     * This is only a visual cue; the ad is still shown only on the user's next tap in the "load"
     * state.
     */
    override fun onRewardedVideoAdLoaded() {
        requireView().findViewById<CardView>(R.id.vCardButton).setCardBackgroundColor(Color.parseColor("#FFC107"))
    }
    override fun onRewardedVideoAdOpened() {
    }
    override fun onRewardedVideoCompleted() {
    }
    override fun onRewarded(rewardItem: RewardItem?) {
        ad = "watched"
        val cardButton: CardView = requireView().findViewById(R.id.vCardButton)
        cardButton.visibility = View.GONE
    }
    override fun onRewardedVideoStarted() {
    }
    /**
     * A failed load does not block the game: it opens with the same extras as the "watched"
     * branch, and the state, views and card color reset the same way.
     */
    override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {

            val intent = Intent(context, DGameActivity::class.java)
            intent.putExtra("uid",duid)
            intent.putExtra("styl",dstyl)
            intent.putExtra("icon",diconUrl)
            intent.putExtra("imageBack",dimageBackUrl)
            intent.putExtra("title",dtitle)
            intent.putExtra("des",ddes)
            intent.putExtra("video",dvideo)
            intent.putExtra("type",dtype)
            intent.putExtra("company",dcompany)
            intent.putExtra("companyUrl",dcompanyUrl)
            intent.putExtra("gameUrl",dgameUrl)
            startActivity(intent)
        ad= "canLoad"
        val cardButton: CardView = requireView().findViewById(R.id.vCardButton)
        cardButton.visibility = View.VISIBLE
        val imageView: ImageView = requireView().findViewById(R.id.vImageView)
        imageView.visibility = View.VISIBLE
        val vButton: Button = requireView().findViewById(R.id.vButton)
        vButton.visibility = View.VISIBLE
        requireView().findViewById<CardView>(R.id.vCardButton).setCardBackgroundColor(Color.parseColor("#292929"))
    }
    private fun openGame(){
        rewardedAD()
    }
    // Advances the ad state: "canLoad" -> "load" -> "watched", then opens the game
    fun rewardedAD(){
        // Trace: the first tap in "canLoad" requests an ad and moves to "load"; a tap before the
        // ad has loaded only shows a toast; a tap after that shows the ad; onRewarded sets
        // "watched"; the next tap starts DGameActivity.
        if (ad == "canLoad"){
            loadRewardedVideoAd()
            Toast.makeText(context, "جاري التحميل",Toast.LENGTH_SHORT).show()
            val imageView: ImageView = requireView().findViewById(R.id.vImageView)
            imageView.visibility = View.GONE
            ad = "load"
        }else if (ad == "load"){
            if (mRewardedVideoAd.isLoaded){
                mRewardedVideoAd.show()
            }else{
                Toast.makeText(context, "يرجي الأنتظار",Toast.LENGTH_SHORT).show()
            }
        }else if (ad == "watched"){
            val intent = Intent(context, DGameActivity::class.java)
            intent.putExtra("uid",duid)
            intent.putExtra("styl",dstyl)
            intent.putExtra("icon",diconUrl)
            intent.putExtra("imageBack",dimageBackUrl)
            intent.putExtra("title",dtitle)
            intent.putExtra("des",ddes)
            intent.putExtra("video",dvideo)
            intent.putExtra("type",dtype)
            intent.putExtra("company",dcompany)
            intent.putExtra("companyUrl",dcompanyUrl)
            intent.putExtra("gameUrl",dgameUrl)
            startActivity(intent)
            // After the launch the gate returns to "canLoad" and every view hidden along the way
            // is shown again, so the next open asks for a fresh ad.
            ad= "canLoad"
            val cardButton: CardView = requireView().findViewById(R.id.vCardButton)
            cardButton.visibility = View.VISIBLE
            val imageView: ImageView = requireView().findViewById(R.id.vImageView)
            imageView.visibility = View.VISIBLE
            val vButton: Button = requireView().findViewById(R.id.vButton)
            vButton.visibility = View.VISIBLE
            requireView().findViewById<CardView>(R.id.vCardButton).setCardBackgroundColor(Color.parseColor("#292929"))
        }
    }
    /**
     * The player observes the fragment lifecycle and loads the video id in dvideo from 0 seconds
     * once it reports ready; the description is set right away.
     */
    private fun loadContent(){
        val youTubePlayerView = requireView().findViewById<YouTubePlayerView>(R.id.youtubevideo)
        lifecycle.addObserver(youTubePlayerView)
        youTubePlayerView.addYouTubePlayerListener(object : AbstractYouTubePlayerListener() {
            override fun onReady(youTubePlayer: YouTubePlayer) {
                youTubePlayer.loadVideo(dvideo, 0F)
            }
        })
        val desTextView: TextView = requireView().findViewById(R.id.desTextView)
        desTextView.text = ddes
    }
}
