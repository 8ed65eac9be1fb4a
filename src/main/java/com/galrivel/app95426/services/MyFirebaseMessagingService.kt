package com.galrivel.app95426.services

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : com.google.firebase.messaging.FirebaseMessagingService() {


    /**
     * The token is only logged here, not stored or sent anywhere.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.e("Token", token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        Log.e("MessageNotification", message.toString())

        // notification is null for data-only messages, and toString then logs the text "null".
        Log.e("MessageNotification", message.notification?.body.toString())
    }

    /**
     * The fixed id of 1 makes each call replace the previous notification instead of adding
     * another one.
     */
    fun sendNotification() {
        val b: NotificationCompat.Builder = NotificationCompat.Builder(this)
        b.setSmallIcon(android.R.drawable.ic_dialog_alert)

        //Create new intent which will be called when tapping on the Notification
        val notifyIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.galrivel.app95426&hl=en"))

        //Define PendingIntent which will be triggered when the notification is tapped
        val pendingIntent = PendingIntent.getActivity(this, 0, notifyIntent, PendingIntent.FLAG_IMMUTABLE)
        // Tapping the notification opens the ACTION_VIEW intent above through the PendingIntent.
        b.setContentIntent(pendingIntent)
        b.setContentTitle("Notifications Title")
        b.setContentText("Your notification content here.")
        b.setSubText("Tap to view the website.")


        //Set ID of notification
        val notificationId = 1


        //Get an instance of NotificationManager
        val notificationManager: NotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        //Build notification and issues it
        notificationManager.notify(notificationId, b.build())
    }


}
