package com.EltaTro.eltatro

import android.content.Intent
import android.os.Looper
import androidx.fragment.app.Fragment
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Each test begins as the app does at start: no games, nobody signed in, developer mode off. */
fun freshApp() {
    Robolectric.setupContentProvider(PicassoProvider::class.java, "com.EltaTro.eltatro.com.squareup.picasso")
    FirebaseDatabase.getInstance().getReference("/games").setValue(null)
    FirebaseAuth.getInstance().signOut()
    dev = ""
    DL = ""
}

fun idle(millis: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

fun home(intent: Intent? = null): HomeActivity =
    Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get().also { idle() }

/** The fragment the nav host shows. */
fun HomeActivity.shown(): Fragment = supportFragmentManager.findFragmentById(R.id.fragment)!!.childFragmentManager.fragments.single()
