/*
 * Loads every track with its session ids using two queries. The SessionTrack link rows are first
 * grouped by TrackID into a map. Each Track row, read in SortOrder, then takes its list from that
 * map. configure must hand over the open database before findAll runs; after close, findAll throws
 * DbError.
 */
package com.dradavia.personifyevents.database.eventData.tracks

import android.database.sqlite.SQLiteDatabase

import com.dradavia.personifyevents.database.DbColumn
import com.dradavia.personifyevents.database.DbColumnMapper
import com.dradavia.personifyevents.database.DbEntity
import com.dradavia.personifyevents.database.DbType
import com.dradavia.personifyevents.error.DbError

/**
 * Reads the Track table, ordered by SortOrder, with each track's session ids from the
 * SessionTrack link table.
 */
class TracksDbEntity : DbEntity<Track>() {
    /**
     * Null until configure and again after close; findAll checks it before querying.
     */
    private var db: SQLiteDatabase? = null

    private val trackId = DbColumn("TrackID", DbType.Int, false)
    private val name = DbColumn("Name", DbType.String, false)
    private val sessionId = DbColumn("SessionID", DbType.Int, false)

    override fun configure(db: SQLiteDatabase) {
        this.db = db
    }

    override fun close() {
        db = null
    }

    override fun findAll(): List<Track> {
        val db = this.db ?: throw DbError(this, "db is null")

        // Maps each TrackID to its session ids, filled before any Track row is read.
        val links = mutableMapOf<Int, MutableList<Int>>()
        // Session ids are appended in _id order of the link rows, so each track's list follows
        // that order, and a repeated link row adds its id twice.
        db.rawQuery("SELECT TrackID, SessionID FROM SessionTrack ORDER BY _id", null).use { cursor ->
            while (cursor.moveToNext()) {
                val id = DbColumnMapper.mapRow(cursor, trackId) as Int
                links.getOrPut(id) { mutableListOf() }.add(DbColumnMapper.mapRow(cursor, sessionId) as Int)
            }
        }

        val list = mutableListOf<Track>()
        db.rawQuery("SELECT TrackID, Name FROM Track ORDER BY SortOrder", null).use { cursor ->
            while (cursor.moveToNext()) {
                val id = DbColumnMapper.mapRow(cursor, trackId) as Int
                // A track with no link rows gets an empty list instead of null.
                list.add(Track(id, DbColumnMapper.mapRow(cursor, name) as String, links[id].orEmpty()))
            }
        }
        return list
    }
}
