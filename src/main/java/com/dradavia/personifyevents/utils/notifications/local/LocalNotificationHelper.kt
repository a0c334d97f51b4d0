package com.dradavia.personifyevents.utils.notifications.local

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.dradavia.personifyevents.database.eventData.sessions.Session
import com.dradavia.personifyevents.utils.redux.Logger

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Session reminders: an alarm some minutes before a session starts makes
 * LocalNotificationReceiver post the notification.
 */
object LocalNotificationHelper {
    const val EXTRA_EVENT_ID = "reminderEventId"
    const val EXTRA_SESSION_ID = "reminderSessionId"
    const val EXTRA_TITLE = "reminderTitle"
    const val EXTRA_TEXT = "reminderText"

    private const val reminderLeadMs = 15 * 60 * 1000L

    /**
     * Sets (isSet) or cancels the reminder of the session. SessionDate and StartTime are read as
     * "yyyy-MM-dd" and "HH:mm" in the device's time zone; a session that can't be read or whose
     * reminder time has passed gets no alarm.
     */
    fun setNotification(activity: Activity, eventId: Int, session: Session, isSet: Boolean) {
        val alarmManager = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(activity, LocalNotificationReceiver::class.java)
            // The data tells the reminders of sessions of different events apart.
            .setData(Uri.parse("session-reminder://$eventId/${session.sessionId}"))
            .putExtra(EXTRA_EVENT_ID, eventId)
            .putExtra(EXTRA_SESSION_ID, session.sessionId)
            .putExtra(EXTRA_TITLE, session.title)
            .putExtra(EXTRA_TEXT, listOfNotNull("${session.sessionDate} ${session.startTime}", session.roomNumber).joinToString(", "))
        val pendingIntent = PendingIntent.getBroadcast(activity, session.sessionId, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        if (!isSet) {
            alarmManager.cancel(pendingIntent)
            pendingIntent.cancel()
            return
        }
        val startsAt = try {
            SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse("${session.sessionDate} ${session.startTime}")?.time
        } catch (e: ParseException) {
            Logger.logMsg(this, "no reminder, unreadable start:", session.sessionDate, session.startTime)
            null
        } ?: return
        val remindAt = startsAt - reminderLeadMs
        if (remindAt > System.currentTimeMillis()) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, remindAt, pendingIntent)
        }
    }
}
