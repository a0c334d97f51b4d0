/*
 * Loads every row of the Setting table, in the order SQLite returns them, and pairs each value
 * with the EventSettingType whose stringValue equals the row's name.
 */
package com.dradavia.personifyevents.database.eventData.settings

import android.database.sqlite.SQLiteDatabase

import com.dradavia.personifyevents.database.DbColumn
import com.dradavia.personifyevents.database.DbColumnMapper
import com.dradavia.personifyevents.database.DbEntity
import com.dradavia.personifyevents.database.DbType
import com.dradavia.personifyevents.error.DbError

/**
 * Reads rows of the Setting table into SettingItems; a name no EventSettingType carries (its
 * stringValue) becomes Undefined.
 */
class SettingsDbEntity : DbEntity<SettingItem>() {
    private var db: SQLiteDatabase? = null

    private val table = "Setting"
    private val name = DbColumn("Name", DbType.String, true)
    private val value = DbColumn("Value", DbType.String, true)

    override fun configure(db: SQLiteDatabase) {
        this.db = db
    }

    override fun close() {
        db = null
    }

    override fun findAll(): List<SettingItem> {
        val db = this.db ?: throw DbError(this, "db is null")
        val list = mutableListOf<SettingItem>()
        db.rawQuery("SELECT * FROM $table", null).use { cursor ->
            while (cursor.moveToNext()) {
                // The match is an exact, case-sensitive string comparison that scans values() for
                // each row. If two types shared a stringValue, the first one declared would win.
                // Duplicate names give duplicate items.
                val settingName = DbColumnMapper.mapRow(cursor, name) as String?
                val type = EventSettingType.values().firstOrNull { it.stringValue == settingName } ?: EventSettingType.Undefined
                // The value stays nullable and unparsed; turning it into something like a colour
                // is left to whoever reads the item.
                list.add(SettingItem(type, DbColumnMapper.mapRow(cursor, value) as String?))
            }
        }
        return list
    }
}
