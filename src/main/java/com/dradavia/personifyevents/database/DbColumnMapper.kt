package com.dradavia.personifyevents.database

import android.database.Cursor

import com.dradavia.personifyevents.error.DbError

object DbColumnMapper {
    /**
     * The value of column in the cursor's current row, typed by the column's DbType; null for a
     * NULL or missing nullable column. A Boolean is stored as a number, non-zero for true.
     */
    fun mapRow(cursor: Cursor, column: DbColumn): Any? {
        val index = cursor.getColumnIndex(column.name)
        if (index < 0 || cursor.isNull(index)) {
            if (column.nullable) return null
            throw DbError(this, "no value in column ${column.name}")
        }
        return when (column.type) {
            DbType.Int -> cursor.getInt(index)
            DbType.Long -> cursor.getLong(index)
            DbType.Float -> cursor.getFloat(index)
            DbType.Double -> cursor.getDouble(index)
            DbType.String -> cursor.getString(index)
            DbType.Boolean -> cursor.getInt(index) != 0
        }
    }
}
