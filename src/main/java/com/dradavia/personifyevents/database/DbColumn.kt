package com.dradavia.personifyevents.database

/**
 * A column of an event database table, read as type; nullable columns may be absent or NULL.
 */
data class DbColumn(val name: String, val type: DbType, val nullable: Boolean)
