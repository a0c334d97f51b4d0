/*
 * Reads and writes exhibitor marks in the app database's ExhibitorPref table, using the handle
 * given at construction. upsert saves by update-then-insert on the event and exhibitor pair, and
 * selectByEvent reads back all rows of one event. The UNIQUE pair keeps at most one row per event
 * and exhibitor.
 */
package com.dradavia.personifyevents.database.appData

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import com.dradavia.personifyevents.business.eventDetails.exhibitors.model.ExhibitorPref

/**
 * The user's favourite and visited marks on exhibitors, one row per event and exhibitor.
 */
class ExhibitorPrefDao(private val db: SQLiteDatabase) {
    companion object {
        const val table = "ExhibitorPref"
        /**
         * IF NOT EXISTS makes running the statement again harmless. _id is the row id that
         * selectByEvent returns as the pref's id.
         */
        const val createTable = "CREATE TABLE IF NOT EXISTS ExhibitorPref (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, EventID INTEGER NOT NULL, ExhibitorID INTEGER NOT NULL, " +
                "IsFavorite INTEGER NOT NULL, IsVisited INTEGER NOT NULL, UNIQUE(EventID, ExhibitorID))"
    }

    /**
     * Replaces the marks saved for the pref's event and exhibitor, or adds them; pref.id is not used.
     */
    fun upsert(pref: ExhibitorPref) {
        val values = ContentValues().apply {
            put("EventID", pref.eventId)
            put("ExhibitorID", pref.exhibitorId)
            // Booleans are stored as 1 or 0, and selectByEvent reads any non-zero value as true.
            put("IsFavorite", if (pref.isFavorite) 1 else 0)
            put("IsVisited", if (pref.isVisited) 1 else 0)
        }
        val keys = arrayOf(pref.eventId.toString(), pref.exhibitorId.toString())
        // update returns the number of changed rows, so 0 means this pair has no row yet and one
        // is inserted. For example, saving event 3 and exhibitor 12 twice inserts a row the first
        // time and updates it the second time.
        if (db.update(table, values, "EventID = ? AND ExhibitorID = ?", keys) == 0) {
            db.insert(table, null, values)
        }
    }

    fun selectByEvent(eventId: Int): List<ExhibitorPref> {
        val list = mutableListOf<ExhibitorPref>()
        // use closes the cursor even when reading a row throws. getColumnIndexOrThrow fails if a
        // named column is missing.
        db.rawQuery("SELECT * FROM $table WHERE EventID = ?", arrayOf(eventId.toString())).use { c ->
            while (c.moveToNext()) {
                list.add(ExhibitorPref(
                    eventId = c.getInt(c.getColumnIndexOrThrow("EventID")),
                    id = c.getInt(c.getColumnIndexOrThrow("_id")),
                    exhibitorId = c.getInt(c.getColumnIndexOrThrow("ExhibitorID")),
                    isFavorite = c.getInt(c.getColumnIndexOrThrow("IsFavorite")) != 0,
                    isVisited = c.getInt(c.getColumnIndexOrThrow("IsVisited")) != 0
                ))
            }
        }
        return list
    }
}
