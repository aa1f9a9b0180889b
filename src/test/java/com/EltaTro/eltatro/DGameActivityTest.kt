/*
 * Opens DGameActivity straight from an Intent that carries the same string extras the game dialog
 * sends. It then checks the text the page shows and where its download and company buttons lead.
 * setUp resets the app with freshApp and opens the page, so each test starts signed out, and a
 * test that needs a user signs one in first. Each click is checked through the next started
 * activity it queues.
 */
package com.EltaTro.eltatro

import android.content.Intent
import android.widget.TextView
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** The game page and its download and company links. */
@RunWith(RobolectricTestRunner::class)
class DGameActivityTest {
    /**
     * companyUrl is "dev?id=Co" here, so the company link expected below ends exactly in id=Co.
     */
    private val extras = mapOf("icon" to image(2), "imageBack" to image(4), "title" to "Beta", "des" to "About Beta", "type" to "Action",
        "company" to "Co", "companyUrl" to "dev?id=Co", "gameUrl" to "com.Beta")
    private lateinit var page: DGameActivity

    @Before
    fun setUp() {
        freshApp()
        open(extras)
    }

    private fun open(extras: Map<String, String>) {
        val intent = Intent(RuntimeEnvironment.getApplication(), DGameActivity::class.java)
        extras.forEach { (name, value) -> intent.putExtra(name, value) }
        page = Robolectric.buildActivity(DGameActivity::class.java, intent).setup().get()
    }

    private fun text(id: Int) = page.findViewById<TextView>(id).text.toString()

    @Test
    fun showsTheGame() {
        assertEquals(listOf("Beta", "About Beta", "Action", "Co"), listOf(text(R.id.titleText), text(R.id.desTextView), text(R.id.typeGame), text(R.id.company)))
    }

    @Test
    fun downloadWhenSignedOutAsksForAnAccount() {
        page.findViewById<TextView>(R.id.DownloadGo).performClick()
        // The toast must match the app's Arabic text exactly. A signed-out download also starts
        // the sign-up screen, loginActivity, with anim "tr".
        assertEquals("يجب ان يكون لديك حساب للتمكن من تحميل العبه", ShadowToast.getTextOfLatestToast())
        val login = started()!!
        assertEquals(loginActivity::class.java.name to "tr", login.component!!.className to login.getStringExtra("anim"))
    }

    @Test
    fun downloadWhenSignedInAndCompanyOpenTheirStorePages() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("page@example.com", "secret")
        // Creating the account also signs it in, and idle lets any work that the sign-in posts run
        // before the buttons are tapped.
        idle()
        // Each expected link is the store prefix plus an extra: gameUrl com.Beta goes after
        // "details?id=", and companyUrl dev?id=Co goes after "apps/".
        for ((id, url) in listOf(R.id.DownloadGo to "https://play.google.com/store/apps/details?id=com.Beta", R.id.company to "https://play.google.com/store/apps/dev?id=Co")) {
            page.findViewById<TextView>(id).performClick()
            val store = started()!!
            assertEquals(listOf(Intent.ACTION_VIEW, url, "com.android.vending"), listOf(store.action, store.dataString, store.`package`))
        }
    }

    @Test
    fun aGameWithoutImagesStillShows() {
        // In a map sum the later keys win, so the icon and back-image URLs become empty and the
        // page must still show its title.
        open(extras + mapOf("icon" to "", "imageBack" to ""))
        assertEquals("Beta", text(R.id.titleText))
    }
}
