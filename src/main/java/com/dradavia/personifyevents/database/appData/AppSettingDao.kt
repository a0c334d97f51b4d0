package com.dradavia.personifyevents.database.appData

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase

import com.dradavia.personifyevents.business.appSettings.model.AppSettingType

/**
 * The app settings, keyed by their type.
 */
class AppSettingDao(private val db: SQLiteDatabase) {

    /**
     * A setting of a type already stored replaces the old value.
     */
    fun insert(setting: AppSetting) {
        val values = ContentValues().apply {
            put("type", setting.type.name)
            put("value", setting.value)
        }
        db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    /**
     * Rows of a type this build does not know are skipped.
     */
    fun selectAll(): List<AppSetting> =
            db.rawQuery("SELECT type, value FROM $table", null).use { c ->
                val list = mutableListOf<AppSetting>()
                while (c.moveToNext()) {
                    val type = AppSettingType.values().firstOrNull { it.name == c.getString(0) } ?: continue
                    list.add(AppSetting(type, c.getString(1)))
                }
                list
            }

    fun select(type: AppSettingType): AppSetting? = selectAll().firstOrNull { it.type == type }

    fun delete(type: AppSettingType) {
        db.delete(table, "type = ?", arrayOf(type.name))
    }

    companion object {
        private const val table = "AppSetting"
        const val createTable = "CREATE TABLE $table (type TEXT PRIMARY KEY, value TEXT NOT NULL)"
    }
}
