/*
 * Stand-in for Firebase's Kotlin extensions (not served on Maven Central): the Firebase entry
 * object, and its default app.
 */
package com.google.firebase.ktx

import com.google.firebase.FirebaseApp

object Firebase

val Firebase.app: FirebaseApp
    get() = FirebaseApp.getInstance()
