package com.EltaTro.eltatro

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

/** Each test begins as the app does at start: no games, nobody signed in, developer mode off. */
fun freshApp() {
    Robolectric.setupContentProvider(PicassoProvider::class.java, "com.EltaTro.eltatro.com.squareup.picasso")
    FirebaseDatabase.getInstance().getReference("/games").setValue(null)
    FirebaseAuth.getInstance().signOut()
    dev = ""
    DL = ""
}

/** What the database holds at the path. */
fun read(path: String): DataSnapshot {
    var read: DataSnapshot? = null
    FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(object : ValueEventListener {
        override fun onDataChange(snapshot: DataSnapshot) { read = snapshot }
        override fun onCancelled(error: DatabaseError) {}
    })
    idle()
    return read!!
}

fun idle(millis: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** The next activity the app started, or null. */
fun started(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

private val images = HashMap<Int, String>()

/** A file:// URL of a PNG `size` pixels wide, written once: icons are 2, back images 4. */
fun image(size: Int) = images.getOrPut(size) {
    File.createTempFile("image", ".png").apply { ImageIO.write(BufferedImage(size, 1, BufferedImage.TYPE_INT_RGB), "png", this) }.toURI().toString()
}

/** The width of the picture Picasso put into the view, once it has arrived. */
fun loadedWidth(view: ImageView): Int {
    repeat(100) { if (view.drawable == null) { Thread.sleep(20); idle(20) } }
    return (view.drawable as BitmapDrawable).bitmap.width
}

/** Publishes a game through PublichActivity's form, as a developer would. */
fun publish(title: String, style: String, icon: String = image(2), back: String = image(4)) {
    val form = Robolectric.buildActivity(PublichActivity::class.java).setup().get()
    val fields = mapOf(R.id.style to style, R.id.iconUrl to icon, R.id.imageBack to back, R.id.titleEditText to title,
        R.id.desEditText to "About $title", R.id.video to "v$title", R.id.type to "Action", R.id.company to "Co",
        R.id.companyUrl to "dev?id=Co&hl=ar", R.id.gameUrl to "com.$title")
    fields.forEach { (id, text) -> form.findViewById<EditText>(id).setText(text) }
    form.findViewById<Button>(R.id.buttonSend).performClick()
    idle()
}

fun home(intent: Intent? = null): HomeActivity =
    Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get().also { idle() }

/** The fragment the nav host shows. */
fun HomeActivity.shown(): Fragment = supportFragmentManager.findFragmentById(R.id.fragment)!!.childFragmentManager.fragments.single()

/** Starts the app and opens the tab that holds the list. */
fun list(tab: Int, list: Int): RecyclerView {
    val activity = home()
    activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = tab
    idle()
    return activity.shown().requireView().findViewById(list)
}

fun RecyclerView.row(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

/** Taps a row and returns the game dialog it opens. */
fun RecyclerView.open(position: Int): DialogFragment {
    row(position).performClick()
    idle()
    return FragmentManager.findFragment<Fragment>(this).parentFragmentManager.findFragmentByTag("Dialog") as DialogFragment
}
