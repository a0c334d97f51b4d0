/*
 * Loads every row of the NativeContent table, in the order SQLite returns them, into
 * NativeContentItem objects; only _id and MenuID are required.
 */
package com.dradavia.personifyevents.database.eventData.nativeContent

import android.database.sqlite.SQLiteDatabase

import com.dradavia.personifyevents.database.DbColumn
import com.dradavia.personifyevents.database.DbColumnMapper
import com.dradavia.personifyevents.database.DbEntity
import com.dradavia.personifyevents.database.DbType
import com.dradavia.personifyevents.error.DbError

/**
 * Reads rows of the NativeContent table; configure() must be called before findAll().
 */
class NativeContentDbEntity : DbEntity<NativeContentItem>() {
    private var db: SQLiteDatabase? = null

    private val table = "NativeContent"
    private val _id = DbColumn("_id", DbType.Int, false)
    /**
     * Read as Int, so a NULL MenuID makes the cast in findAll throw.
     */
    private val menuId = DbColumn("MenuID", DbType.Int, false)
    private val menuDescription = DbColumn("MenuDescription", DbType.String, true)
    private val menuText = DbColumn("MenuText", DbType.String, true)

    override fun configure(db: SQLiteDatabase) {
        this.db = db
    }

    override fun close() {
        db = null
    }

    override fun findAll(): List<NativeContentItem> {
        val list = mutableListOf<NativeContentItem>()
        val db = this.db ?: throw DbError(this, "db is null")

        // The safe call leaves the list empty if rawQuery gives null. use closes the cursor even
        // when a row's cast throws.
        db.rawQuery("SELECT * FROM $table", null)?.use { cursor ->
            while (cursor.moveToNext()) {
                // MenuDescription and MenuText use as?, so a NULL or a value of another type
                // becomes null rather than failing the whole load.
                list.add(NativeContentItem(
                    _id = DbColumnMapper.mapRow(cursor, _id) as Int,
                    menuId = DbColumnMapper.mapRow(cursor, menuId) as Int,
                    menuDescription = DbColumnMapper.mapRow(cursor, menuDescription) as? String,
                    menuText = DbColumnMapper.mapRow(cursor, menuText) as? String
                ))
            }
        }
        return list
    }
}
