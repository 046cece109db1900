/*
 * Posts the change-wallpaper notification, which opens MainActivity when tapped and is removed
 * once tapped. On Android 8.0 and later it first registers the channel the notification is posted
 * on.
 */
package com.obnenor.wallpapers.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.obnenor.wallpapers.R
import com.obnenor.wallpapers.ui.main.MainActivity
import javax.inject.Inject

/**
 * Posts the app's notifications.
 */
class NotificationsWrapper @Inject constructor(private val context: Context) {

    /** Invites the user to pick a new wallpaper in the app; a tap opens it. */
    fun showChangeWallpaperNotification() {
        // Channels exist only from Android 8.0. Creating a channel that already exists does not
        // reset the importance the user gave it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID, context.getString(R.string.notification_channel_wallpapers),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            context.getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
        }
        // NEW_TASK is needed because the activity is started from outside any task.
        val intent = Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // The PendingIntent uses request code 0 and is immutable, since Android 12 targets must
        // declare mutability.
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_sys_warning)
            .setContentTitle(context.getString(R.string.change_wallpaper_notification_title))
            .setContentText(context.getString(R.string.change_wallpaper_notification_text))
            .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE))
            .setAutoCancel(true)
            .build()
        // The id is fixed, so a new notification replaces an earlier one that is still shown.
        NotificationManagerCompat.from(context).notify(CHANGE_WALLPAPER_ID, notification)
    }

    private companion object {
        const val CHANNEL_ID = "wallpapers"
        const val CHANGE_WALLPAPER_ID = 1
    }
}
