/*
 * Sets up the home screen: a fullscreen window, bottom navigation bound to the nav host, entry
 * animations, and an add-new button that opens PublichActivity. When the activity is started from
 * a link, it copies the link's query parameters into the shared game values. One second later it
 * shows DialogFragment, which copies those values when it is built; DL being "tr" is what makes
 * the dialog appear.
 */
package com.EltaTro.eltatro

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.navigation.findNavController
import androidx.navigation.ui.setupWithNavController

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.bottomnavigation.BottomNavigationView

class HomeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)

        val navController = findNavController(R.id.fragment)

        val bottomNavigationView = findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        // Picking a bottom-bar item navigates the nav host to the destination with the same id,
        // and the selected item follows navigation changes.
        bottomNavigationView.setupWithNavController(navController)
        startAnimation()
        val animationViewAddNew = findViewById<LottieAnimationView>(R.id.animationViewAddNew)
        animationViewAddNew.setOnClickListener {
            val intent = Intent(this,PublichActivity::class.java)
            startActivity(intent)
        }
        // A shared game link fills the values the dialog copies, so openDeepLinkDialog opens that game.
        intent.data?.let { link ->
            val p = { key: String -> link.getQueryParameter(key).orEmpty() }
            // Missing keys become empty strings; for example, a link with u=7 and v=x1 gives uid
            // "7" and video "x1", every other value "", and DL "tr".
            uid = p("u"); styl = p("s"); iconUrl = p("ic"); imageBackUrl = p("im"); gameTitle = p("ti"); des = p("d")
            video = p("v"); type = p("ty"); company = p("c"); companyUrl = p("cu"); gameUrl = p("g"); DL = "tr"
        }
        // Runs on every creation; it acts only while DL is "tr", which the link block sets and
        // DialogFragment's deleteData clears.
        openDeepLinkDialog()
    }
    fun crash() {
        throw RuntimeException("test1")
    }
    fun startAnimation(){
        val conHomeActivity = findViewById<ConstraintLayout>(R.id.conHomeActivity)
        conHomeActivity.setAnimation(AnimationUtils.loadAnimation(this, R.anim.splach_login))
        val appNameHome = findViewById<TextView>(R.id.appNameHome)
        appNameHome.setAnimation(AnimationUtils.loadAnimation(this, R.anim.from_bottom))
        val conNavMenu = findViewById<ConstraintLayout>(R.id.conNavMenu)
        conNavMenu.setAnimation(AnimationUtils.loadAnimation(this, R.anim.from_bottom))
        val conWhite = findViewById<ConstraintLayout>(R.id.conWhite)
        conWhite.setAnimation(AnimationUtils.loadAnimation(this, R.anim.from_bottom))
        val conFragment = findViewById<ConstraintLayout>(R.id.conFragment)
        conFragment.setAnimation(AnimationUtils.loadAnimation(this, R.anim.from_bottom))


        // dev is compared as text; only "true" reveals the add-new layout, and otherwise it keeps
        // the visibility set in the layout.
        if (dev == "true"){
            val layoutAddNew = findViewById<LinearLayout>(R.id.layoutAddNew)
            layoutAddNew.visibility = View.VISIBLE
        }

    }
    fun openDeepLinkDialog(){
        if(DL == "tr"){
            // Handler() uses this thread's looper, here the main thread; the dialog is built only
            // when the delayed code runs, so it copies the shared values as they are one second
            // later.
            val handler = Handler()
            handler.postDelayed({
                val dialogFragment = DialogFragment()
                // An activity destroyed in the meantime (rotated or finished) shows nothing.
                if (!isDestroyed) dialogFragment.show(supportFragmentManager, "deepDialog")
                     }, 1000)
        }

    }
}
