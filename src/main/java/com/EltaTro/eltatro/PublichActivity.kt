/*
 * When buttonSend is tapped, reads ten text fields from the form, stamps them with a time in
 * seconds, and writes them as a new child under /games. The key from push() doubles as the stored
 * uid, and a toast reports either success or the failure message.
 */
package com.EltaTro.eltatro

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.database.FirebaseDatabase

class PublichActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publich)
        findViewById<Button>(R.id.buttonSend).setOnClickListener {
            send()
        }

    }

    fun send(){
        // push() creates a unique key on the client without a network round trip, so ref.key is
        // already set here.
        val ref = FirebaseDatabase.getInstance().getReference("/games").push()
        val uid = ref.key!!
        val style = findViewById<EditText>(R.id.style).text.toString()
        val iconUrl = findViewById<EditText>(R.id.iconUrl).text.toString()
        val imageBackUrl = findViewById<EditText>(R.id.imageBack).text.toString()
        val title = findViewById<EditText>(R.id.titleEditText).text.toString()
        val des = findViewById<EditText>(R.id.desEditText).text.toString()
        val video = findViewById<EditText>(R.id.video).text.toString()
        val type = findViewById<EditText>(R.id.type).text.toString()
        val company = findViewById<EditText>(R.id.company).text.toString()
        val companyUrl = findViewById<EditText>(R.id.companyUrl).text.toString()
        val gameUrl = findViewById<EditText>(R.id.gameUrl).text.toString()
        // Integer division truncates milliseconds to whole seconds; for example, 12,999 ms gives
        // 12.
        val time = System.currentTimeMillis()/1000

        val game = Gamee(uid,style, iconUrl, imageBackUrl, title,des, video, type, company, companyUrl, gameUrl, time)
        ref.setValue(game).addOnSuccessListener {
            Toast.makeText(this, "Done", Toast.LENGTH_SHORT).show()
        }
            .addOnFailureListener{
                Toast.makeText(this, it.message.toString(), Toast.LENGTH_SHORT).show()
            }
    }

    /**
     * Firebase writes each property as a child named after it, so the stored keys run from uid
     * through timestamp.
     */
    class Gamee(val uid:String,val style:String,val iconUrl: String,val imageBackUrl: String,val title: String,val des: String,val video: String,
                val type: String,val company: String,val companyUrl: String,val gameUrl: String, val timestamp: Long)

}
