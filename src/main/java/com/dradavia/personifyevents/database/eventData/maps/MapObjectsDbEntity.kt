/*
 * Loads every booth rectangle of every map in a single query and leaves it to callers to group
 * them by mapId. Each row's four corner columns become two Points. The name, label and logo are
 * read from the MapObject row itself, with no join to the Exhibitor table.
 */
package com.dradavia.personifyevents.database.eventData.maps

import android.database.sqlite.SQLiteDatabase

import com.dradavia.personifyevents.database.DbColumn
import com.dradavia.personifyevents.database.DbColumnMapper
import com.dradavia.personifyevents.database.DbEntity
import com.dradavia.personifyevents.database.DbType
import com.dradavia.personifyevents.error.DbError
import com.dradavia.personifyevents.utils.structures.Point

/**
 * Reads rows of the MapObject table (the booths of every map) into MapObjItem objects, in
 * MapObjectID order. configure() must be called before findAll().
 */
class MapObjectsDbEntity : DbEntity<MapObjItem>() {
    private var db: SQLiteDatabase? = null

    private val table = "MapObject"
    private val id = DbColumn("MapObjectID", DbType.Int, false)
    private val mapId = DbColumn("MapID", DbType.Int, false)
    private val boothId = DbColumn("BoothID", DbType.Int, false)
    private val leftTopX = DbColumn("LeftTopX", DbType.Float, false)
    private val leftTopY = DbColumn("LeftTopY", DbType.Float, false)
    private val rightBottomX = DbColumn("RightBottomX", DbType.Float, false)
    private val rightBottomY = DbColumn("RightBottomY", DbType.Float, false)
    private val exhibitorName = DbColumn("ExhibitorName", DbType.String, false)
    private val boothLabel = DbColumn("BoothLabel", DbType.String, false)
    private val logoImageName = DbColumn("LogoImageName", DbType.String, true)

    override fun configure(db: SQLiteDatabase) {
        this.db = db
    }

    override fun close() {
        db = null
    }

    override fun findAll(): List<MapObjItem> {
        val db = this.db ?: throw DbError(this, "db is null")
        val list = mutableListOf<MapObjItem>()
        // Ordering by MapObjectID keeps the list order the same from call to call on the same
        // file.
        db.rawQuery("SELECT * FROM $table ORDER BY ${id.name}", null).use { cursor ->
            while (cursor.moveToNext()) {
                // Shorthand that reads one Float column of the current row; a NULL there makes the
                // cast throw.
                val float = { column: DbColumn -> DbColumnMapper.mapRow(cursor, column) as Float }
                // Example: LeftTopX 10, LeftTopY 20, RightBottomX 60, RightBottomY 45 give
                // Point(10, 20) and Point(60, 45), a 50 by 25 box in the map's units. Nothing here
                // checks that left is less than right or top less than bottom.
                list.add(MapObjItem(
                    DbColumnMapper.mapRow(cursor, id) as Int,
                    DbColumnMapper.mapRow(cursor, mapId) as Int,
                    DbColumnMapper.mapRow(cursor, boothId) as Int,
                    Point(float(leftTopX), float(leftTopY)),
                    Point(float(rightBottomX), float(rightBottomY)),
                    DbColumnMapper.mapRow(cursor, exhibitorName) as String,
                    DbColumnMapper.mapRow(cursor, boothLabel) as String,
                    DbColumnMapper.mapRow(cursor, logoImageName) as? String
                ))
            }
        }
        return list
    }
}
