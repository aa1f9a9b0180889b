package com.EltaTro.eltatro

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
import org.robolectric.shadows.ShadowToast

/** Sign-in (login2Activity). */
@RunWith(RobolectricTestRunner::class)
class Login2ActivityTest {
    private lateinit var screen: login2Activity

    @Before
    fun setUp() {
        freshApp()
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("kim@example.com", "secret")
        FirebaseAuth.getInstance().signOut()
        screen = Robolectric.buildActivity(login2Activity::class.java).setup().get()
    }

    private fun signIn(email: String, password: String) {
        screen.findViewById<EditText>(R.id.L_editTextTextEmailAddress).setText(email)
        screen.findViewById<EditText>(R.id.L_editTextTextPassword).setText(password)
        screen.findViewById<View>(R.id.buttonLogin).performClick()
        // idle lets the sign-in result reach the screen before the toast, the uid and finishing
        // are checked.
        idle()
    }

    @Test
    fun signsInAnExistingAccountAndFinishes() {
        signIn("kim@example.com", "secret")
        assertEquals("Login successful", ShadowToast.getTextOfLatestToast())
        assertNotNull(FirebaseAuth.getInstance().uid)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun emptyFieldsOrAWrongPasswordShowAToastAndSignNobodyIn() {
        // Empty fields give the screen's own message, while a wrong password shows the failure
        // message that FirebaseAuth returns. In both cases uid stays null.
        signIn("", "")
        assertEquals("please enter your email/password", ShadowToast.getTextOfLatestToast())
        signIn("kim@example.com", "wrong")
        assertEquals("The password is invalid or the user does not have a password.", ShadowToast.getTextOfLatestToast())
        assertNull(FirebaseAuth.getInstance().uid)
        assertFalse(screen.isFinishing)
    }

    @Test
    fun stextOpensSignUp() {
        // stext leads to the sign-up screen, loginActivity.
        screen.findViewById<View>(R.id.stext).performClick()
        assertEquals(loginActivity::class.java.name, started()!!.component!!.className)
    }
}
