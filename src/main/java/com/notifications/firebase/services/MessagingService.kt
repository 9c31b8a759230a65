/*
 * Exposes Firebase start-up as a static call on the companion object, so no MessagingService
 * object is needed.
 */
package com.notifications.firebase.services

import android.content.Context
import com.google.firebase.FirebaseApp

class MessagingService {
    companion object {
        /**
         * Initializes Firebase for the app. Without the project's settings in the resources
         * Firebase reports that it is not set up, and the app goes on without it.
         */
        fun initialize(context: Context) {
            FirebaseApp.initializeApp(context)
        }
    }
}
