/*
 * Tests the game dialog opened from the home list. A tap on the video card starts loading a
 * rewarded ad, and the game page opens only after the open and vButton taps that follow, or at
 * once when the ad fails to load. setUp publishes Alpha and Beta and opens row 1, which is Beta,
 * so every path ends in assertOpensBeta. That check covers all ten extras DGameActivity receives.
 * The first test walks the whole sequence in order and then checks that the card resets, so a
 * second open does nothing.
 */
package com.EltaTro.eltatro

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The game dialog and its rewarded-video gate. */
@RunWith(RobolectricTestRunner::class)
class DialogFragmentTest {
    private lateinit var dialog: DialogFragment
    private fun view(id: Int) = dialog.requireView().findViewById<View>(id)
    /**
     * tap idles the main looper after the click, so work that the click posts runs before the next
     * check.
     */
    private fun tap(id: Int) = view(id).performClick().also { idle() }

    @Before
    fun setUp() {
        freshApp()
        publish("Alpha", "S")
        publish("Beta", "R")
        dialog = list(R.id.homeFragment, R.id.recyclerViewHome).open(1)
    }

    private fun assertOpensBeta() {
        val game = started()!!
        assertEquals(DGameActivity::class.java.name, game.component!!.className)
        // Each extra is read by name. uid is the generated database key, so it is only checked for
        // presence and is taken out of the map before the comparison.
        val extras = listOf("uid", "icon", "imageBack", "title", "des", "video", "type", "company", "companyUrl", "gameUrl").associateWith { game.getStringExtra(it) }
        // companyUrl keeps the "&hl=ar" that publish typed into the form.
        assertEquals(mapOf("icon" to image(2), "imageBack" to image(4), "title" to "Beta", "des" to "About Beta", "video" to "vBeta", "type" to "Action",
            "company" to "Co", "companyUrl" to "dev?id=Co&hl=ar", "gameUrl" to "com.Beta"), extras - "uid")
        assertNotNull(extras["uid"])
    }

    @Test
    fun theRewardedVideoMustBeWatchedBeforeTheGameOpens() {
        assertNotNull(view(R.id.youtubevideo) as YouTubePlayerView)
        view(R.id.vCardButton).performClick()
        // Right after the tap the loading toast shows and vImageView hides. Only after idle does
        // the card turn #FFC107, and still nothing has started.
        assertEquals("جاري التحميل", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, view(R.id.vImageView).visibility)
        idle()
        assertEquals(Color.parseColor("#FFC107"), (view(R.id.vCardButton) as CardView).cardBackgroundColor.defaultColor)
        assertNull(started())
        // open hides the card but starts nothing; only the vButton tap after it opens the game.
        tap(R.id.open)
        assertEquals(View.GONE, view(R.id.vCardButton).visibility)
        assertNull(started())
        tap(R.id.vButton)
        assertOpensBeta()
        // Once the game has opened, the card, its image and its #292929 colour are restored, and a
        // second open tap starts nothing.
        assertEquals(View.VISIBLE, view(R.id.vCardButton).visibility)
        assertEquals(View.VISIBLE, view(R.id.vImageView).visibility)
        assertEquals(Color.parseColor("#292929"), (view(R.id.vCardButton) as CardView).cardBackgroundColor.defaultColor)
        tap(R.id.open)
        assertNull(started())
    }

    @Test
    fun aTapWhileTheAdLoadsOnlyAsksToWait() {
        // No idle runs between setUp and these taps, so the latest toast is the wait message and
        // nothing starts even after idling.
        view(R.id.open).performClick()
        view(R.id.vButton).performClick()
        assertEquals("يرجي الأنتظار", ShadowToast.getTextOfLatestToast())
        idle()
        assertNull(started())
    }

    @Test
    fun aFailedAdLoadOpensTheGameAtOnce() {
        view(R.id.vCardButton).performClick()
        // The failure callback is called directly, with error code 3. The dialog then opens the
        // game without a reward.
        dialog.onRewardedVideoAdFailedToLoad(3)
        assertOpensBeta()
    }

    @Test
    fun aRecreatedDialogKeepsItsGame() {
        // The home screen is built by hand so that its controller can recreate it. The dialog must
        // come back under tag "Dialog" with Beta's description and must still open Beta.
        val screen = Robolectric.buildActivity(HomeActivity::class.java).setup()
        idle()
        screen.get().shown().requireView().findViewById<RecyclerView>(R.id.recyclerViewHome).open(1)
        screen.recreate()
        idle()
        // After recreation the old dialog reference no longer applies, so the dialog is looked up
        // again in the nav host's child fragment manager.
        dialog = screen.get().supportFragmentManager.findFragmentById(R.id.fragment)!!.childFragmentManager.findFragmentByTag("Dialog") as DialogFragment
        assertEquals("About Beta", (view(R.id.desTextView) as TextView).text.toString())
        dialog.onRewardedVideoAdFailedToLoad(3)
        assertOpensBeta()
    }
}
