/*
 * Loads every floor map row, in MapID order, into MapItem objects through the connection that
 * configure set; width and height are read as Float columns.
 */
package com.dradavia.personifyevents.database.eventData.maps

import android.database.sqlite.SQLiteDatabase

import com.dradavia.personifyevents.database.DbColumn
import com.dradavia.personifyevents.database.DbColumnMapper
import com.dradavia.personifyevents.database.DbEntity
import com.dradavia.personifyevents.database.DbType
import com.dradavia.personifyevents.error.DbError

/**
 * Reads rows of the Map table into MapItem objects, in MapID order. configure() must be called
 * before findAll().
 */
class MapsDbEntity : DbEntity<MapItem>() {
    private var db: SQLiteDatabase? = null

    private val table = "Map"
    private val id = DbColumn("MapID", DbType.Int, false)
    private val name = DbColumn("Name", DbType.String, false)
    private val imageName = DbColumn("ImageName", DbType.String, false)
    private val width = DbColumn("Width", DbType.Float, false)
    private val height = DbColumn("Height", DbType.Float, false)

    override fun configure(db: SQLiteDatabase) {
        this.db = db
    }

    override fun close() {
        db = null
    }

    override fun findAll(): List<MapItem> {
        // Fails with DbError when no connection is set.
        val db = this.db ?: throw DbError(this, "db is null")
        val list = mutableListOf<MapItem>()
        // Sorting by MapID means the first item has the lowest id; an empty table gives an empty
        // list.
        db.rawQuery("SELECT * FROM $table ORDER BY ${id.name}", null).use { cursor ->
            while (cursor.moveToNext()) {
                // Every column here is declared non-null and cast with as, so a NULL in any of
                // them throws instead of producing a partial item.
                list.add(MapItem(
                    DbColumnMapper.mapRow(cursor, id) as Int,
                    DbColumnMapper.mapRow(cursor, name) as String,
                    DbColumnMapper.mapRow(cursor, imageName) as String,
                    DbColumnMapper.mapRow(cursor, width) as Float,
                    DbColumnMapper.mapRow(cursor, height) as Float
                ))
            }
        }
        return list
    }
}
