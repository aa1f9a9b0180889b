/*
 * Shows one game's detail screen from string extras on the launching Intent and opens Play Store
 * pages for it. onCreate sets fullscreen, inflates the layout, fills the views through
 * loadContent, then wires the company text to openCompany and the download button to download.
 * Both actions build a Play Store URL from an extra and restrict the VIEW intent to the
 * com.android.vending package. download first checks FirebaseAuth. Without a signed-in user it
 * shows a toast and opens loginActivity with the extra "anim" set to "tr".
 */
package com.EltaTro.eltatro

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.auth.FirebaseAuth
import com.squareup.picasso.Picasso

class DGameActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The flag is set before super.onCreate and setContentView, so the window starts
        // fullscreen.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_d_game)
        loadContent()
        findViewById<TextView>(R.id.company).setOnClickListener { openCompany() }
        findViewById<Button>(R.id.DownloadGo).setOnClickListener { download() }
    }

    private fun loadContent() {
        // getStringExtra gives null for a missing extra, and toString() turns that into the text
        // "null", which is then loaded or shown. An empty image URL loads no image.
        Picasso.get().load(intent.getStringExtra("imageBack").toString().ifBlank { null }).into(findViewById<ImageView>(R.id.imageViewBack))
        Picasso.get().load(intent.getStringExtra("icon").toString().ifBlank { null }).into(findViewById<ImageView>(R.id.icon))
        findViewById<TextView>(R.id.titleText).setText(intent.getStringExtra("title").toString())
        findViewById<TextView>(R.id.desTextView).setText(intent.getStringExtra("des").toString())
        findViewById<TextView>(R.id.typeGame).setText(intent.getStringExtra("type").toString())
        findViewById<TextView>(R.id.company).setText(intent.getStringExtra("company").toString())
        val companyUrl = intent.getStringExtra("companyUrl").toString()
        val gameUrl = intent.getStringExtra("gameUrl").toString()
    }

    fun download() {
        val loginIntent = Intent(this, loginActivity::class.java)
        val auth = FirebaseAuth.getInstance()
        // Downloading requires a signed-in user; otherwise send them to the login screen
        if (auth.uid == null) {
            Toast.makeText(this, "يجب ان يكون لديك حساب للتمكن من تحميل العبه", Toast.LENGTH_LONG).show()
            loginIntent.putExtra("anim", "tr")
            startActivity(loginIntent)
            // The fade transition is overridden right after startActivity, which is when it must
            // be called to replace the default animation.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }else{
            // The gameUrl extra is appended as the id parameter. For example, "com.a.b" gives
            // ...details?id=com.a.b. It is read here, before the local intent below hides the
            // activity's intent property.
            val url = "https://play.google.com/store/apps/details?id=" + intent.getStringExtra("gameUrl").toString()
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            // setPackage limits the intent to the Play Store app. If that app is absent,
            // startActivity throws ActivityNotFoundException.
            intent.setPackage("com.android.vending")
            startActivity(intent)
        }



    }
    fun w2(){
    }

    fun openCompany(){
        // The companyUrl extra is appended straight after the store path, so "dev?id=Name" yields
        // .../store/apps/dev?id=Name.
        val url ="https://play.google.com/store/apps/" + intent.getStringExtra("companyUrl").toString()
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(url)
        intent.setPackage("com.android.vending")
        startActivity(intent)
    }
}
