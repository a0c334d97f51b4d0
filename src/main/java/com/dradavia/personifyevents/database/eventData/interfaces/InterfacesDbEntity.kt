/*
 * Loads every row of the Interface table, unsorted, turning the stored type name into an
 * InterfaceType and keeping the value as it is.
 */
package com.dradavia.personifyevents.database.eventData.interfaces

import android.database.sqlite.SQLiteDatabase

import com.dradavia.personifyevents.database.DbColumn
import com.dradavia.personifyevents.database.DbColumnMapper
import com.dradavia.personifyevents.database.DbEntity
import com.dradavia.personifyevents.database.DbType
import com.dradavia.personifyevents.error.DbError

/**
 * Reads rows of the Interface table into InterfaceItems.
 */
class InterfacesDbEntity : DbEntity<InterfaceItem>() {
    private var db: SQLiteDatabase? = null

    private val table = "Interface"
    private val type = DbColumn("Type", DbType.String, true)
    private val value = DbColumn("Value", DbType.String, true)

    override fun configure(db: SQLiteDatabase) {
        this.db = db
    }

    override fun close() {
        db = null
    }

    override fun findAll(): List<InterfaceItem> {
        // Fails with DbError before configure or after close.
        val db = this.db ?: throw DbError(this, "db is null")
        val list = mutableListOf<InterfaceItem>()
        // There is no ORDER BY, so rows come back in whatever order SQLite returns them.
        db.rawQuery("SELECT * FROM $table", null).use { cursor ->
            while (cursor.moveToNext()) {
                // A null or unknown Type gives Undefined rather than dropping the row, so callers
                // must filter for the types they use.
                list.add(InterfaceItem(
                    InterfaceType.fromName(DbColumnMapper.mapRow(cursor, type) as String?),
                    DbColumnMapper.mapRow(cursor, value) as String?
                ))
            }
        }
        return list
    }
}
