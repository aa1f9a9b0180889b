package com.EltaTro.eltatro

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase

/**
 * Sign-up screen. It and login2Activity replace each other rather than stacking, since each
 * finishes after starting the other.
 */
class loginActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        //Hiding The Status Bar
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // This must follow setContentView because it looks up views from the inflated layout.
        startWithAnimation()
        //an onClick function for the login Text
        findViewById<Button>(R.id.ltext).setOnClickListener {
            login()
        }
        //an onClick function for the signup Button
        findViewById<Button>(R.id.buttonSignUp).setOnClickListener {
            //Get the name, email and the password from the Edit Views
            val name = findViewById<EditText>(R.id.S_editTextTextPersonName).text.toString()
            val email = findViewById<EditText>(R.id.S_editTextTextEmailAddress).text.toString()
            val password = findViewById<EditText>(R.id.S_editTextTextPassword).text.toString()
            //Calling the sign Up function
            signUp(name, email, password)

        }
    }

    //a function to play a transition animation
    fun startWithAnimation(){
        //check if the "anim" extra was given as "tr"
        if (intent.getStringExtra("anim").toString() =="tr"){
            // setAnimation defers each animation until the view is next drawn, so they start when
            // the layout first appears.
            findViewById<ConstraintLayout>(R.id.con).apply {
            this.setAnimation(AnimationUtils.loadAnimation(this@loginActivity,R.anim.splach_login)) }
            findViewById<TextView>(R.id.appNameLogin).apply {
            this.setAnimation(AnimationUtils.loadAnimation(this@loginActivity,R.anim.from_bottom))}
            findViewById<Button>(R.id.stext).apply {
            this.setAnimation(AnimationUtils.loadAnimation(this@loginActivity,R.anim.from_left))}
            findViewById<Button>(R.id.ltext).apply {
            this.setAnimation(AnimationUtils.loadAnimation(this@loginActivity,R.anim.from_left))
            }
            findViewById<ConstraintLayout>(R.id.conedittext).apply {
            this.setAnimation(AnimationUtils.loadAnimation(this@loginActivity,R.anim.from_right))
            }
            findViewById<ConstraintLayout>(R.id.conbtn).apply {
            this.setAnimation(AnimationUtils.loadAnimation(this@loginActivity,R.anim.from_left))}
        }
    }

    //a function to open the Login Activity
    fun login(){
        val loginIntent = Intent(this, login2Activity::class.java)
        startActivity(loginIntent)
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out)
        finish()
    }
//a function to Sign up with the user name, email and password
    fun signUp(name: String, email: String, password: String){
        //use the if statement to cheek if the name, email and the password not empty
        if (email.isNotEmpty() && password.isNotEmpty()&& name.isNotEmpty()) {
            //use auth from FirebaseAuth to interact with the auth api
            val auth = FirebaseAuth.getInstance()
            // On failure the completion listener does nothing and the failure listener shows the
            // message. Both run on the main thread.
            auth.createUserWithEmailAndPassword(email, password).addOnCompleteListener{
                if (it.isSuccessful){
                    // A successful create also signs the new user in, and setName is reached only
                    // in that case.
                    setName(name)
                    //if sign Up is successful save the name, show the Toasts and close this activity
                    Toast.makeText(this,"Account successfully created",Toast.LENGTH_SHORT).show()
                    Toast.makeText(this,"يمكنك الان تحميل اي لعبه تريدها",Toast.LENGTH_LONG).show()
                    // Toasts stay on screen after finish, so both messages still appear.
                    finish()
                }
            }.addOnFailureListener {
                // and show a Toast if the email was already in use or any other problem
                Toast.makeText(
                    this,
                    it.message.toString(),
                    Toast.LENGTH_SHORT)
                    //and printing the massage
                    .show()
            }
        }else Toast.makeText(this,"please entre your email/password", Toast.LENGTH_SHORT).show()//if the edit Texts was empty this Toast will be shown
    }
    //a function to save the user name under the signed-in user's uid
    fun setName(name: String){
        Name = name
        FirebaseDatabase.getInstance().getReference("/users/${FirebaseAuth.getInstance().uid}/name").setValue(name)
    }
}
