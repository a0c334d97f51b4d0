/*
 * Stores per-session favorite flags in the SessionPref table, one row per (EventID, SessionID)
 * pair, and reads back all flags of one event.
 */
package com.dradavia.personifyevents.database.appData

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import com.dradavia.personifyevents.business.eventDetails.tracks.model.SessionPref

/**
 * The user's session prefs in the app database: one row per event and session.
 */
class SessionPrefDao(private val db: SQLiteDatabase) {

    /**
     * Inserts the pref, or replaces the row already held for its event and session.
     */
    fun upsert(pref: SessionPref) {
        val values = ContentValues().apply {
            put("EventID", pref.eventId)
            put("SessionID", pref.sessionId)
            // Stored as 1 or 0; selectByEvent turns any non-zero value back into true.
            put("IsFavorite", if (pref.isFavorite) 1 else 0)
        }
        db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun selectByEvent(eventId: Int): List<SessionPref> {
        val list = mutableListOf<SessionPref>()
        db.rawQuery("SELECT _id, EventID, SessionID, IsFavorite FROM $table WHERE EventID = ?",
            arrayOf(eventId.toString())).use { cursor ->
            while (cursor.moveToNext()) {
                // Cursor columns go in as 1, 0, 2, 3, so EventID comes before _id. Keep this in
                // step with SessionPref's parameters if the SELECT list changes.
                list.add(SessionPref(cursor.getInt(1), cursor.getInt(0), cursor.getInt(2), cursor.getInt(3) != 0))
            }
        }
        return list
    }

    companion object {
        const val table = "SessionPref"
        /**
         * The UNIQUE pair is what makes upsert's CONFLICT_REPLACE swap the old row out. IF NOT
         * EXISTS lets the statement run again on a database that already has the table.
         */
        const val createTable = "CREATE TABLE IF NOT EXISTS $table (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "EventID INTEGER NOT NULL, SessionID INTEGER NOT NULL, IsFavorite INTEGER NOT NULL, " +
            "UNIQUE(EventID, SessionID))"
    }
}
