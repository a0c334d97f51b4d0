/*
 * Loads every drawer menu row of the Navigation table as stored, including hidden rows and rows
 * whose page type is unknown. Nothing here sorts by pageOrder or filters by isVisible or type.
 * Each column goes through DbColumnMapper, and the page type goes through
 * NavigationPageType.fromName.
 */
package com.dradavia.personifyevents.database.eventData.navigation

import android.database.sqlite.SQLiteDatabase

import com.dradavia.personifyevents.database.DbColumn
import com.dradavia.personifyevents.database.DbColumnMapper
import com.dradavia.personifyevents.database.DbEntity
import com.dradavia.personifyevents.database.DbType
import com.dradavia.personifyevents.error.DbError

/**
 * Reads rows of the Navigation table into NavigationItems, in table order (NavigationHelper sorts).
 */
class NavigationDbEntity : DbEntity<NavigationItem>() {
    private var db: SQLiteDatabase? = null

    private val table = "Navigation"
    private val navId = DbColumn("NavID", DbType.Int, false)
    private val pageId = DbColumn("PageID", DbType.Int, true)
    private val name = DbColumn("Name", DbType.String, false)
    private val isDefault = DbColumn("IsDefault", DbType.Boolean, false)
    private val pageOrder = DbColumn("PageOrder", DbType.Int, false)
    private val pageType = DbColumn("PageType", DbType.String, true)
    private val isVisible = DbColumn("IsVisible", DbType.Boolean, false)
    private val faIcon = DbColumn("FAIcon", DbType.String, true)
    private val customIcon = DbColumn("CustomIcon", DbType.String, true)
    /**
     * Kept as a raw string whose meaning depends on the row's page type.
     */
    private val additionalInfo = DbColumn("AdditionalInfo", DbType.String, true)

    override fun configure(db: SQLiteDatabase) {
        this.db = db
    }

    override fun close() {
        db = null
    }

    override fun findAll(): List<NavigationItem> {
        // Fails with DbError before configure or after close.
        val db = this.db ?: throw DbError(this, "db is null")
        val list = mutableListOf<NavigationItem>()
        // There is no ORDER BY, so the list follows the table's row order. PageOrder is carried in
        // each item so it can be sorted later.
        db.rawQuery("SELECT * FROM $table", null).use { cursor ->
            while (cursor.moveToNext()) {
                // Missing icons become empty names, which the menu treats as "no icon".
                list.add(NavigationItem(
                    DbColumnMapper.mapRow(cursor, navId) as Int,
                    DbColumnMapper.mapRow(cursor, pageId) as Int?,
                    DbColumnMapper.mapRow(cursor, name) as String,
                    DbColumnMapper.mapRow(cursor, isDefault) as Boolean,
                    DbColumnMapper.mapRow(cursor, pageOrder) as Int,
                    NavigationPageType.fromName(DbColumnMapper.mapRow(cursor, pageType) as String?),
                    DbColumnMapper.mapRow(cursor, isVisible) as Boolean,
                    DbColumnMapper.mapRow(cursor, faIcon) as String? ?: "",
                    DbColumnMapper.mapRow(cursor, customIcon) as String? ?: "",
                    DbColumnMapper.mapRow(cursor, additionalInfo) as String?
                ))
            }
        }
        return list
    }
}
