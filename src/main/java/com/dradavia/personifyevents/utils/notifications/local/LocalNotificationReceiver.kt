/*
 * Runs when a reminder alarm set by LocalNotificationHelper fires. It reads the event and session
 * ids, title and text from the intent extras, builds an intent that opens EventDetailsActivity on
 * that session, and posts a notification carrying it. The session id is both the PendingIntent
 * request code and the notification id, so a later reminder for the same session replaces the
 * earlier one.
 */
package com.dradavia.personifyevents.utils.notifications.local

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.database.eventData.navigation.NavigationPageType
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsActivity
import com.dradavia.personifyevents.utils.ObjectFactory

import com.google.gson.Gson

import org.kodein.di.generic.instance

/**
 * Posts the reminder of a session; tapping it opens the event on that session's details.
 */
class LocalNotificationReceiver : BroadcastReceiver() {
    /**
     * The channel id stays fixed, because Android keeps a channel's settings under this id.
     */
    private val channelId = "session_reminders"

    override fun onReceive(context: Context, intent: Intent) {
        // This is -1 when the extra is missing, and the same holds for the session id.
        val eventId = intent.getIntExtra(LocalNotificationHelper.EXTRA_EVENT_ID, -1)
        val sessionId = intent.getIntExtra(LocalNotificationHelper.EXTRA_SESSION_ID, -1)
        // Throws if no ObjectFactory has been built in this process.
        val gson: Gson = ObjectFactory.serviceLocator!!.instance()

        // A new task, so the event screen starts afresh with this intent and redirects.
        val open = Intent(context, EventDetailsActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .putExtra(EventDetailsActivity.IntentKey.Id.key, eventId)
            .putExtra(EventDetailsActivity.IntentKey.LocalNotificationModel.key,
                gson.toJson(LocalNotificationModel(sessionId, NavigationPageType.Tracks)))
        // FLAG_UPDATE_CURRENT puts the current extras into an existing PendingIntent that matches.
        val contentIntent = PendingIntent.getActivity(context, sessionId, open,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val manager = NotificationManagerCompat.from(context)
        // Channels exist only from Android O on. Creating one that already exists is allowed, so
        // this runs on every reminder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(NotificationManager::class.java).createNotificationChannel(NotificationChannel(channelId,
                context.getString(R.string.session_reminders_channel), NotificationManager.IMPORTANCE_DEFAULT))
        }
        val notification = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_star_filled)
            .setContentTitle(intent.getStringExtra(LocalNotificationHelper.EXTRA_TITLE))
            .setContentText(intent.getStringExtra(LocalNotificationHelper.EXTRA_TEXT))
            .setContentIntent(contentIntent)
            .setAutoCancel(true)
            .build()
        // A null title or text from missing extras just leaves that line empty.
        manager.notify(sessionId, notification)
    }
}
