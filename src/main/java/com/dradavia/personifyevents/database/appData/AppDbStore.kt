package com.dradavia.personifyevents.database.appData

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteOpenHelper

import com.dradavia.personifyevents.utils.redux.Logger

/**
 * The app's own SQLite database (recent events, app settings, exhibitor and session preferences),
 * kept apart from the downloaded event databases.
 */
class AppDbStore(context: Context) : SQLiteOpenHelper(context, "app_data.db", null, 1) {
    private var appDb: AppDb? = null

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(RecentEventDao.createTable)
        db.execSQL(AppSettingDao.createTable)
        db.execSQL(ExhibitorPrefDao.createTable)
        db.execSQL(SessionPrefDao.createTable)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /**
     * Opens the database on first use; null when it can't be opened.
     */
    @Synchronized
    fun getDb(): AppDb? = appDb ?: try {
        AppDb(writableDatabase).also { appDb = it }
    } catch (e: SQLiteException) {
        Logger.logError(e)
        null
    }
}
