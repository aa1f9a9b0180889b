package com.EltaTro.eltatro

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.auth.FirebaseAuth

/**
 * Sign-in screen. On success it only finishes, so the user lands on whatever activity sat beneath
 * it.
 */
class login2Activity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        //Hiding The Status Bar
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // The fullscreen flag is set before the layout is inflated so the first frame already has
        // no status bar.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login2)

        //an onClick function for the Sign up Text
        findViewById<Button>(R.id.stext).setOnClickListener {
            sign()
        }
        findViewById<Button>(R.id.buttonLogin).setOnClickListener {
            //Get the email and the password from the Edit Views
            val email= findViewById<EditText>(R.id.L_editTextTextEmailAddress).text.toString()
            val password=findViewById<EditText>(R.id.L_editTextTextPassword).text.toString()
            //Calling the login function
            login(email,password)
        }
    }
    //a function to open the Sign up Activity
    fun sign(){
        // No "anim" extra is passed, so loginActivity opens without its intro animation.
        val signIntent = Intent(this, loginActivity::class.java)
        startActivity(signIntent)
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out)
        finish()
    }
    //a function to login with the user email and password
    fun login(email:String,password:String){
        //use the if statement to cheek if the email and the password not empty
        if (email.isNotEmpty() && password.isNotEmpty()) {
            //use auth from FirebaseAuth to interact with the auth api
            val auth = FirebaseAuth.getInstance()
            // Both listeners fire on a failed task. The completion listener ignores it and the
            // failure listener shows the reason. Both run on the main thread, so Toasts are
            // allowed.
            auth.signInWithEmailAndPassword(email, password).addOnCompleteListener{
                if (it.isSuccessful){
                    //if login is successful show a Toast and close this activity
                    Toast.makeText(this,"Login successful",Toast.LENGTH_SHORT).show()
                    finish()
                }

            }.addOnFailureListener {
                // and show a Toast if the email or password is incorrect
                Toast.makeText(
                    this,
                    it.message.toString(),
                    Toast.LENGTH_SHORT)
                    //and printing the massage
                    .show()
            }
        }else Toast.makeText(this,"please enter your email/password", Toast.LENGTH_SHORT).show()//if the edit Texts was empty this Toast will be shown

    }
}
