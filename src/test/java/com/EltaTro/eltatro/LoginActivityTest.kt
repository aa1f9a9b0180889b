/*
 * Drives the sign-up screen, started with anim "tr" as the game page starts it. signUp fills the
 * name, the email and the fixed password "secret", taps the button and idles. Success creates the
 * account and shows two toasts in order. It also stores the name both in the global Name and under
 * /users/<uid>/name, then finishes the screen. An empty name or a taken email leaves nobody signed
 * in and the screen open.
 */
package com.EltaTro.eltatro

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.google.firebase.auth.FirebaseAuth
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** Sign-up (loginActivity). */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private lateinit var screen: loginActivity

    @Before
    fun setUp() {
        freshApp()
        val intent = Intent(RuntimeEnvironment.getApplication(), loginActivity::class.java).putExtra("anim", "tr")
        screen = Robolectric.buildActivity(loginActivity::class.java, intent).setup().get()
    }

    private fun signUp(name: String, email: String) {
        listOf(R.id.S_editTextTextPersonName to name, R.id.S_editTextTextEmailAddress to email, R.id.S_editTextTextPassword to "secret")
            .forEach { (id, text) -> screen.findViewById<EditText>(id).setText(text) }
        screen.findViewById<View>(R.id.buttonSignUp).performClick()
        idle()
    }

    @Test
    fun signUpCreatesTheAccountSavesTheNameAndFinishes() {
        // This second copy is only created, not set up, so the entry animation on con is still
        // attached when it is checked.
        val animated = Robolectric.buildActivity(loginActivity::class.java, screen.intent).create().get()
        assertNotNull(animated.findViewById<View>(R.id.con).animation)
        signUp("Sam", "sam@example.com")
        val uid = FirebaseAuth.getInstance().uid!!
        // showedToast finds the earlier success toast, while the Arabic toast must be the latest
        // one.
        assertTrue(ShadowToast.showedToast("Account successfully created"))
        assertEquals("يمكنك الان تحميل اي لعبه تريدها", ShadowToast.getTextOfLatestToast())
        assertTrue(screen.isFinishing)
        assertEquals("Sam", Name)
        // read idles until the stored name comes back from the database.
        assertEquals("Sam", read("/users/$uid/name").getValue(String::class.java))
    }

    @Test
    fun anEmptyFieldOrATakenEmailShowsAToastAndSignsNobodyIn() {
        // An empty name alone is rejected with the field message.
        signUp("", "sam@example.com")
        assertEquals("please entre your email/password", ShadowToast.getTextOfLatestToast())
        assertNull(FirebaseAuth.getInstance().uid)
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("taken@example.com", "other")
        FirebaseAuth.getInstance().signOut()
        signUp("Sam", "taken@example.com")
        assertEquals("The email address is already in use by another account.", ShadowToast.getTextOfLatestToast())
        assertNull(FirebaseAuth.getInstance().uid)
        assertFalse(screen.isFinishing)
    }

    @Test
    fun ltextOpensSignIn() {
        screen.findViewById<View>(R.id.ltext).performClick()
        // ltext leads to the sign-in screen, login2Activity.
        assertEquals(login2Activity::class.java.name, started()!!.component!!.className)
    }
}
