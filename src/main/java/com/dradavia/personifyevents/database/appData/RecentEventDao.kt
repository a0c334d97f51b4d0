/*
 * Keeps a newest-first list of events in the RecentEvent table of a database that the caller opens
 * and passes in. The order comes from the autoincrement _id. Each insert produces a fresh row, so
 * selectAll, which sorts by _id descending, returns the latest insert first.
 */
package com.dradavia.personifyevents.database.appData

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

/**
 * The recent events: one row per event, the last inserted first.
 */
class RecentEventDao(private val db: SQLiteDatabase) {

    /**
     * Inserting an event that is already stored replaces its row, which moves it to the top.
     */
    fun insert(event: DbRecentEvent) {
        // _id is not set here, so SQLite assigns it. With CONFLICT_REPLACE, an existing row with
        // the same eventId is deleted and the new row gets a higher _id.
        val values = ContentValues().apply {
            put("eventId", event.eventId)
            put("name", event.name)
            put("location", event.location)
            put("startDate", event.startDate)
            put("endDate", event.endDate)
        }
        db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun selectAll(): List<DbRecentEvent> =
            db.rawQuery("SELECT eventId, name, location, startDate, endDate FROM $table ORDER BY _id DESC", null).use { c ->
                val list = mutableListOf<DbRecentEvent>()
                while (c.moveToNext()) {
                    list.add(DbRecentEvent(c.getInt(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4)))
                }
                list
            }

    fun delete(event: DbRecentEvent) {
        // Matches on eventId alone, so the other fields of event are ignored. An id with no row
        // deletes nothing.
        db.delete(table, "eventId = ?", arrayOf(event.eventId.toString()))
    }

    companion object {
        private const val table = "RecentEvent"
        const val createTable = "CREATE TABLE $table (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "eventId INTEGER NOT NULL UNIQUE, name TEXT NOT NULL, location TEXT, startDate TEXT, endDate TEXT)"
    }
}
