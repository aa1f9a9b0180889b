/*
 * Checks how HomeActivity starts: on the home tab, with a three-item bottom navigation, the
 * add-new area hidden while dev is off, and an entry animation. It also checks tab switching, and
 * that a shared link opens the game dialog under tag "deepDialog" about a second after start.
 */
package com.EltaTro.eltatro

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    @Before
    fun setUp() = freshApp()

    @Test
    fun startsOnTheHomeTabWithItsBottomNavigation() {
        val activity = home()
        assertTrue(activity.shown() is HomeFragment)
        assertEquals(3, activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).menu.size())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layoutAddNew).visibility)
        // This copy is only created, without setup or idle, so the animation set during create is
        // still attached to conHomeActivity.
        val animated = Robolectric.buildActivity(HomeActivity::class.java).create().get()
        assertNotNull(animated.findViewById<View>(R.id.conHomeActivity).animation)
    }

    @Test
    fun eachTabShowsItsFragment() {
        val activity = home()
        val tabs = activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        // Home comes last, so the loop also checks switching back to the starting tab.
        for ((tab, fragment) in listOf(R.id.newFragment to NewFragment::class, R.id.bestFragment to BestFragment::class, R.id.homeFragment to HomeFragment::class)) {
            tabs.selectedItemId = tab
            idle()
            assertEquals(fragment, activity.shown()::class)
        }
    }

    @Test
    fun aSharedLinkOpensItsGamesDialogAfterASecond() {
        val plain = home()
        // Without a link no deep dialog appears, even after 1.5 seconds.
        idle(1500)
        assertNull(plain.supportFragmentManager.findFragmentByTag("deepDialog"))
        publish("Beta", "R")
        dev = "true"
        // The link is made as a developer would share it: dev on, a long press on Beta's row, then
        // the text of the share intent.
        list(R.id.homeFragment, R.id.recyclerViewHome).row(0).performLongClick()
        val link = started()!!.getStringExtra(Intent.EXTRA_TEXT)
        // des is cleared before the link start, so the dialog cannot reuse a value left over from
        // the list.
        des = ""
        val activity = home(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        // One second of idle lets the delayed dialog appear.
        idle(1000)
        val dialog = activity.supportFragmentManager.findFragmentByTag("deepDialog") as DialogFragment
        assertEquals("About Beta", dialog.requireView().findViewById<TextView>(R.id.desTextView).text.toString())
    }
}
