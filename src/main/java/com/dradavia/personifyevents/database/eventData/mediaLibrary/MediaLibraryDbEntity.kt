/*
 * Loads every video row of the MediaLibrary table, in the order SQLite returns them, into
 * MediaItem objects; only Description may be missing.
 */
package com.dradavia.personifyevents.database.eventData.mediaLibrary

import android.database.sqlite.SQLiteDatabase

import com.dradavia.personifyevents.database.DbColumn
import com.dradavia.personifyevents.database.DbColumnMapper
import com.dradavia.personifyevents.database.DbEntity
import com.dradavia.personifyevents.database.DbType
import com.dradavia.personifyevents.error.DbError

/**
 * Reads rows of the MediaLibrary table; configure() must be called before findAll().
 */
class MediaLibraryDbEntity : DbEntity<MediaItem>() {
    private var db: SQLiteDatabase? = null

    private val table = "MediaLibrary"
    private val _id = DbColumn("_id", DbType.Int, false)
    private val title = DbColumn("Title", DbType.String, false)
    private val description = DbColumn("Description", DbType.String, true)
    private val videoUrl = DbColumn("VideoURL", DbType.String, false)

    override fun configure(db: SQLiteDatabase) {
        this.db = db
    }

    override fun close() {
        db = null
    }

    override fun findAll(): List<MediaItem> {
        val list = mutableListOf<MediaItem>()
        // Checked after the list is created, so a missing connection still throws DbError and the
        // list is discarded.
        val db = this.db ?: throw DbError(this, "db is null")

        // The safe call skips the loop if rawQuery gave null, leaving the list empty. use closes
        // the cursor even if a cast throws.
        db.rawQuery("SELECT * FROM $table", null)?.use { cursor ->
            while (cursor.moveToNext()) {
                // Title and VideoURL are cast with as, so a NULL in either throws; Description
                // becomes null through as?.
                list.add(MediaItem(
                    _id = DbColumnMapper.mapRow(cursor, _id) as Int,
                    title = DbColumnMapper.mapRow(cursor, title) as String,
                    description = DbColumnMapper.mapRow(cursor, description) as? String,
                    videoUrl = DbColumnMapper.mapRow(cursor, videoUrl) as String
                ))
            }
        }
        return list
    }
}
