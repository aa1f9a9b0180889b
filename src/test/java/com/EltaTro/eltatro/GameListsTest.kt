/*
 * Checks the three tabs that list /games. Each tab shows every published game, loads the right
 * picture and opens the game dialog on a tap. Only with dev set to "true" does a long press share
 * a deep link. setUp publishes Alpha (style S) and then Beta (style R), so row 0 is Alpha and row
 * 1 is Beta in every list. Icons come from image(2) and back images from image(4), so the width of
 * the loaded bitmap tells which URL a view used.
 */
package com.EltaTro.eltatro

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** HomeFragment, NewFragment and BestFragment: the three lists of /games. */
@RunWith(RobolectricTestRunner::class)
class GameListsTest {
    /**
     * Maps each bottom-navigation item to the RecyclerView id its fragment holds, for the tests
     * that loop over all three tabs.
     */
    private val lists = mapOf(R.id.homeFragment to R.id.recyclerViewHome, R.id.newFragment to R.id.recyclerview_new, R.id.bestFragment to R.id.recyclerview_best)

    @Before
    fun setUp() {
        freshApp()
        publish("Alpha", "S")
        publish("Beta", "R")
    }

    @Test
    fun homeListShowsEachGamesBackImage() {
        val list = list(R.id.homeFragment, R.id.recyclerViewHome)
        assertEquals(2, list.adapter!!.itemCount)
        // Width 4 means the home row loaded the back image, not the icon.
        assertEquals(4, loadedWidth(list.row(1).findViewById(R.id.imageViewHomeItem)))
    }

    @Test
    fun newGridShowsEachGamesIconInThreeColumns() {
        val list = list(R.id.newFragment, R.id.recyclerview_new)
        assertEquals(2, list.adapter!!.itemCount)
        // The new tab lays out three columns and loads the icon, which has width 2.
        assertEquals(3, (list.layoutManager as StaggeredGridLayoutManager).spanCount)
        assertEquals(2, loadedWidth(list.row(1).findViewById(R.id.imageViewLayout)))
    }

    @Test
    fun bestListShowsTheDescriptionAndTheImageOfTheGamesStyle() {
        val list = list(R.id.bestFragment, R.id.recyclerview_best)
        // With style S (Alpha, row 0), imageViewBack is visible and limageViewBack is hidden; with
        // style R (Beta, row 1) it is the reverse. Either way the visible view gets the width-4
        // back image.
        for ((position, shown, hidden) in listOf(Triple(0, R.id.imageViewBack, R.id.limageViewBack), Triple(1, R.id.limageViewBack, R.id.imageViewBack))) {
            val row = list.row(position)
            assertEquals(listOf("About Alpha", "About Beta")[position], row.findViewById<TextView>(R.id.textViewGame).text.toString())
            assertEquals(View.VISIBLE, row.findViewById<View>(shown).visibility)
            assertEquals(View.GONE, row.findViewById<View>(hidden).visibility)
            assertEquals(4, loadedWidth(row.findViewById<ImageView>(shown)))
        }
    }

    @Test
    fun tappingARowOpensThatGamesDialog() {
        for ((tab, id) in lists) {
            val dialog = list(tab, id).open(1)
            assertEquals("About Beta", dialog.requireView().findViewById<TextView>(R.id.desTextView).text.toString())
        }
    }

    @Test
    fun longPressSharesTheGamesLinkInDeveloperModeOnly() {
        for ((tab, id) in lists) {
            // dev is a global: while it is empty a long press starts nothing, and set to "true" it
            // sends a share intent.
            dev = ""
            list(tab, id).row(0).performLongClick()
            assertNull(started())
            dev = "true"
            list(tab, id).row(0).performLongClick()
            val send = started()!!
            assertEquals(Intent.ACTION_SEND to "text/plain", send.action to send.type)
            val link = Uri.parse(send.getStringExtra(Intent.EXTRA_TEXT))
            // The link carries each field of Alpha as a short query parameter, such as s for the
            // style S and ti for the title. u is the pushed key, which starts with "-".
            val game = mapOf("s" to "S", "ic" to image(2), "im" to image(4), "ti" to "Alpha", "d" to "About Alpha", "v" to "vAlpha",
                "ty" to "Action", "c" to "Co", "cu" to "dev?id=Co&hl=ar", "g" to "com.Alpha")
            assertEquals(game, game.keys.associateWith { link.getQueryParameter(it) })
            assertTrue(link.getQueryParameter("u")!!.startsWith("-"))
        }
    }

    @Test
    fun aGameWithoutImagesIsStillListed() {
        // Gamma is published with empty icon and back-image URLs and must still appear as a third
        // row in every list.
        publish("Gamma", "S", "", "")
        for ((tab, id) in lists) assertEquals(3, list(tab, id).adapter!!.itemCount)
    }

    @Test
    fun aListLeftBeforeItsGamesArriveIsLeftAlone() {
        // Each fragment is added and removed before idle lets the posted /games read arrive, so
        // the late callback meets a removed fragment. The test passes if nothing throws.
        val screens = home().supportFragmentManager
        for (fragment in listOf(HomeFragment(), NewFragment(), BestFragment())) {
            screens.beginTransaction().add(android.R.id.content, fragment).commitNow()
            screens.beginTransaction().remove(fragment).commitNow()
            idle()
        }
    }
}
