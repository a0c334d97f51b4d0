/*
 * Loads every product row, sorted by name, into ProductItem objects; each item keeps the booth id
 * of the exhibitor that shows it.
 */
package com.dradavia.personifyevents.database.eventData.products

import android.database.sqlite.SQLiteDatabase

import com.dradavia.personifyevents.database.DbColumn
import com.dradavia.personifyevents.database.DbColumnMapper
import com.dradavia.personifyevents.database.DbEntity
import com.dradavia.personifyevents.database.DbType
import com.dradavia.personifyevents.error.DbError

/**
 * Reads the Product table, ordered by name; configure() must run before findAll().
 */
class ProductsDbEntity : DbEntity<ProductItem>() {
    private var db: SQLiteDatabase? = null

    private val table = "Product"
    private val productId = DbColumn("ProductID", DbType.Int, false)
    private val boothId = DbColumn("BoothID", DbType.Int, false)
    private val name = DbColumn("Name", DbType.String, false)
    private val description = DbColumn("Description", DbType.String, true)

    override fun configure(db: SQLiteDatabase) {
        this.db = db
    }

    override fun close() {
        db = null
    }

    override fun findAll(): List<ProductItem> {
        val list = mutableListOf<ProductItem>()
        // Fails with DbError when no connection is set; the list created above is then discarded.
        val db = this.db ?: throw DbError(this, "db is null")
        // The column is named literally and uses SQLite's default BINARY collation, so uppercase
        // letters sort first: "Zebra" comes before "apple" because 'Z' is 90 and 'a' is 97.
        db.rawQuery("SELECT * FROM $table ORDER BY Name", null).use { cursor ->
            while (cursor.moveToNext()) {
                list.add(ProductItem(
                    productId = DbColumnMapper.mapRow(cursor, productId) as Int,
                    boothId = DbColumnMapper.mapRow(cursor, boothId) as Int,
                    name = DbColumnMapper.mapRow(cursor, name) as String,
                    description = DbColumnMapper.mapRow(cursor, description) as? String ?: ""
                ))
            }
        }
        return list
    }
}
