// Stand-in for Firebase Authentication, a sign-in service that can't be had here: accounts live in
// memory, and only the members the app calls are present.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class AuthResult

class FirebaseAuth private constructor() {
    private val accounts = HashMap<String, Pair<String, String>>()

    /** The signed-in user's id, or null when nobody is signed in. */
    var uid: String? = null
        private set

    /** Creates the account and signs it in; an email that is taken fails. */
    fun createUserWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        if (email in accounts) return failure("The email address is already in use by another account.")
        accounts[email] = password to "user${accounts.size + 1}"
        return signInWithEmailAndPassword(email, password)
    }

    fun signInWithEmailAndPassword(email: String, password: String): Task<AuthResult> {
        val account = accounts[email] ?: return failure("There is no user record corresponding to this identifier.")
        if (account.first != password) return failure("The password is invalid or the user does not have a password.")
        uid = account.second
        return Tasks.forResult(AuthResult())
    }

    fun signOut() {
        uid = null
    }

    private fun failure(message: String): Task<AuthResult> = Tasks.forException(Exception(message))

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance() = instance
    }
}
