/*
 * Checks publishing. Developer mode reveals the add-new button that starts PublichActivity, and
 * sending the form stores one game under /games that the home list then shows.
 */
package com.EltaTro.eltatro

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Publishing a game (developer mode). */
@RunWith(RobolectricTestRunner::class)
class PublichActivityTest {
    /**
     * Reads back only uid, title and timestamp, and other stored fields are skipped.
     * DataSnapshot.getValue fills it through the no-argument constructor these defaults give.
     */
    class Stored {
        var uid = ""
        var title = ""
        var timestamp = 0L
    }

    @Before
    fun setUp() = freshApp()

    @Test
    fun developerModeShowsAddNewWhichOpensTheForm() {
        dev = "true"
        val activity = home()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layoutAddNew).visibility)
        activity.findViewById<View>(R.id.animationViewAddNew).performClick()
        assertEquals(PublichActivity::class.java.name, started()!!.component!!.className)
    }

    @Test
    fun sendStoresTheGameUnderGamesAndTheListsShowIt() {
        val before = System.currentTimeMillis() / 1000
        publish("Alpha", "S")
        assertEquals("Done", ShadowToast.getTextOfLatestToast())
        val stored = read("/games").children.single()
        val game = stored.getValue(Stored::class.java)!!
        // The stored uid must equal the key the game was pushed under.
        assertEquals(stored.key to "Alpha", game.uid to game.title)
        // The timestamp is in seconds and must fall between the times taken before and after
        // publishing.
        assertTrue(game.timestamp in before..System.currentTimeMillis() / 1000)
        assertEquals(1, list(R.id.homeFragment, R.id.recyclerViewHome).adapter!!.itemCount)
    }
}
