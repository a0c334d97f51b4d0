/*
 * Loads every exhibitor row into Exhibitor objects, sorted by name without regard to case, through
 * a connection that configure sets and close drops. Each column is read through its DbColumn
 * descriptor by DbColumnMapper. The user marks and the logo URL are left null.
 */
package com.dradavia.personifyevents.database.eventData.exhibitors

import android.database.sqlite.SQLiteDatabase

import com.dradavia.personifyevents.database.DbColumn
import com.dradavia.personifyevents.database.DbColumnMapper
import com.dradavia.personifyevents.database.DbEntity
import com.dradavia.personifyevents.database.DbType
import com.dradavia.personifyevents.error.DbError

/**
 * Reads the Exhibitor table, ordered by name. configure() must be called before findAll().
 */
class ExhibitorsDbEntity : DbEntity<Exhibitor>() {
    private var db: SQLiteDatabase? = null

    private val table = "Exhibitor"
    private val boothId = DbColumn("BoothID", DbType.Int, false)
    private val exhibitorName = DbColumn("ExhibitorName", DbType.String, false)
    private val boothLabel = DbColumn("BoothLabel", DbType.String, true)
    private val description = DbColumn("Description", DbType.String, true)
    private val logoImageName = DbColumn("LogoImageName", DbType.String, true)
    private val website = DbColumn("Website", DbType.String, true)
    private val phone = DbColumn("Phone", DbType.String, true)
    private val email = DbColumn("Email", DbType.String, true)
    private val mapId = DbColumn("MapID", DbType.Int, true)

    override fun configure(db: SQLiteDatabase) {
        this.db = db
    }

    override fun close() {
        db = null
    }

    override fun findAll(): List<Exhibitor> {
        // Before configure or after close there is no connection, and the call fails with DbError
        // instead of querying.
        val db = this.db ?: throw DbError(this, "db is null")
        val list = mutableListOf<Exhibitor>()
        // NOCASE puts "acme" before "Beta"; without it, uppercase names would sort before all
        // lowercase ones.
        db.rawQuery("SELECT * FROM $table ORDER BY ${exhibitorName.name} COLLATE NOCASE", null).use { cursor ->
            while (cursor.moveToNext()) {
                // Columns declared non-null are cast with as, so a NULL in one of them throws.
                // Optional columns use as?, which yields null for NULL or for a value of another
                // type. isFavorite, isVisited and logoUrl stay null.
                list.add(Exhibitor(
                    id = DbColumnMapper.mapRow(cursor, boothId) as Int,
                    exhibitorName = DbColumnMapper.mapRow(cursor, exhibitorName) as String,
                    boothLabel = DbColumnMapper.mapRow(cursor, boothLabel) as? String,
                    description = DbColumnMapper.mapRow(cursor, description) as? String,
                    logoImageName = DbColumnMapper.mapRow(cursor, logoImageName) as? String,
                    website = DbColumnMapper.mapRow(cursor, website) as? String,
                    phone = DbColumnMapper.mapRow(cursor, phone) as? String,
                    email = DbColumnMapper.mapRow(cursor, email) as? String,
                    mapId = DbColumnMapper.mapRow(cursor, mapId) as? Int
                ))
            }
        }
        // Empty if the table has no rows.
        return list
    }
}
