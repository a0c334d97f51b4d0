package com.dradavia.personifyevents.database

import android.database.sqlite.SQLiteDatabase

/**
 * Reads one table: configure hands it the open database, findAll reads every row, close lets go.
 */
abstract class DbEntity<T> {
    abstract fun configure(db: SQLiteDatabase)
    abstract fun findAll(): List<T>
    abstract fun close()
}
