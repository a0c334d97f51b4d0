package com.dradavia.personifyevents.database

/**
 * The types that DbColumnMapper reads an event database column as.
 */
enum class DbType {
    Int,
    Long,
    Float,
    Double,
    String,
    Boolean
}
