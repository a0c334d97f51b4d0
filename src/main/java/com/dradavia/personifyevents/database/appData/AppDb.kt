/*
 * Wraps one open app SQLiteDatabase and builds the four DAOs once, at construction, over that same
 * handle. Each accessor returns the same instance on every call.
 */
package com.dradavia.personifyevents.database.appData

import android.database.sqlite.SQLiteDatabase

/**
 * The app's own open database and its tables.
 */
class AppDb(db: SQLiteDatabase) {
    private val recentEventDao = RecentEventDao(db)
    private val appSettingDao = AppSettingDao(db)
    private val exhibitorPrefDao = ExhibitorPrefDao(db)
    private val sessionPrefDao = SessionPrefDao(db)

    fun recentEventDao(): RecentEventDao = recentEventDao
    fun appSettingDao(): AppSettingDao = appSettingDao
    fun exhibitorPrefDao(): ExhibitorPrefDao = exhibitorPrefDao
    fun sessionPrefDao(): SessionPrefDao = sessionPrefDao
}
