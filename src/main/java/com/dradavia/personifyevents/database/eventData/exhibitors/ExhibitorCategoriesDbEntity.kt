/*
 * Builds the exhibitor category tree in three steps. First it groups booth ids by category from
 * the link table. Then it loads every category row sorted by name. Finally it assembles the tree
 * from those in-memory rows with a recursive helper. The connection must be set through configure
 * before findAll.
 */
package com.dradavia.personifyevents.database.eventData.exhibitors

import android.database.sqlite.SQLiteDatabase

import com.dradavia.personifyevents.business.eventDetails.exhibitors.model.ExhibitorCategory
import com.dradavia.personifyevents.database.DbColumn
import com.dradavia.personifyevents.database.DbColumnMapper
import com.dradavia.personifyevents.database.DbEntity
import com.dradavia.personifyevents.database.DbType
import com.dradavia.personifyevents.error.DbError

/**
 * Reads the ExhibitorCategory table (a row with a ParentCategoryID is a sub-category of that row)
 * and the ExhibitorCategoryLink table (CategoryID, BoothID) into a tree of top-level categories.
 */
class ExhibitorCategoriesDbEntity : DbEntity<ExhibitorCategory>() {
    private var db: SQLiteDatabase? = null

    private val table = "ExhibitorCategory"
    private val linkTable = "ExhibitorCategoryLink"
    private val categoryId = DbColumn("CategoryID", DbType.Int, false)
    private val parentCategoryId = DbColumn("ParentCategoryID", DbType.Int, true)
    private val name = DbColumn("Name", DbType.String, false)
    private val boothId = DbColumn("BoothID", DbType.Int, false)

    override fun configure(db: SQLiteDatabase) {
        this.db = db
    }

    override fun close() {
        db = null
    }

    override fun findAll(): List<ExhibitorCategory> {
        val db = this.db ?: throw DbError(this, "db is null")

        // Maps each category id to its booth ids, in link-table order; a repeated link row gives a
        // repeated booth id.
        val links = mutableMapOf<Int, MutableList<Int>>()
        db.rawQuery("SELECT * FROM $linkTable", null).use { cursor ->
            while (cursor.moveToNext()) {
                val id = DbColumnMapper.mapRow(cursor, categoryId) as Int
                links.getOrPut(id) { mutableListOf() }.add(DbColumnMapper.mapRow(cursor, boothId) as Int)
            }
        }

        // (id, parent id, name) in name order
        val rows = mutableListOf<Triple<Int, Int?, String>>()
        // NOCASE sorts without regard to case, so "apple" comes before "Banana". Because filter
        // keeps this order, every level of the tree is name-sorted.
        db.rawQuery("SELECT * FROM $table ORDER BY ${name.name} COLLATE NOCASE", null).use { cursor ->
            while (cursor.moveToNext()) {
                rows.add(Triple(
                    DbColumnMapper.mapRow(cursor, categoryId) as Int,
                    DbColumnMapper.mapRow(cursor, parentCategoryId) as? Int,
                    DbColumnMapper.mapRow(cursor, name) as String
                ))
            }
        }

        // Each call scans all rows for those whose parent is parentId. Example: (1,null,Food),
        // (2,1,Bakery), (3,null,Art) sort to Art, Bakery, Food; children(null) gives [Art, Food],
        // and Food gets [Bakery]. A row whose parent id matches no row is never reached. Recursion
        // ends as long as CategoryIDs are unique; a repeated id could make a category its own
        // descendant.
        fun children(parentId: Int?): List<ExhibitorCategory> = rows.filter { it.second == parentId }.map {
            ExhibitorCategory(it.first, it.third, links[it.first].orEmpty(), children(it.first))
        }
        return children(null)
    }
}
