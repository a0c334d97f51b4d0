/*
 * Reads every row of the Session table into Session objects, using a SQLiteDatabase handed in by
 * configure. Each DbColumn field pairs a column name with its DbType and a flag. findAll walks the
 * cursor and maps the current row column by column before building each Session. configure must
 * run before findAll, and close drops the handle so that later findAll calls throw DbError.
 */
package com.dradavia.personifyevents.database.eventData.sessions

import android.database.sqlite.SQLiteDatabase

import com.dradavia.personifyevents.database.DbColumn
import com.dradavia.personifyevents.database.DbColumnMapper
import com.dradavia.personifyevents.database.DbEntity
import com.dradavia.personifyevents.database.DbType
import com.dradavia.personifyevents.error.DbError

class SessionDbEntity : DbEntity<Session>() {

    //#region DeclareProperties
    private var db: SQLiteDatabase? = null

    /**
     * Interpolated directly into the query text in findAll.
     */
    private val table = "Session"
    /**
     * Columns whose third argument is true are the ones findAll reads with as?, so a null or
     * differently typed value becomes null instead of throwing; the rest use hard casts, which
     * throw.
     */
    private val _id = DbColumn("_id", DbType.Int, false)
    private val sessionId = DbColumn("SessionID", DbType.Int, false)
    private val sessionType = DbColumn("SessionType", DbType.String, true)
    private val parentSessionId = DbColumn("ParentSessionID", DbType.Int, false)
    private val title = DbColumn("Title", DbType.String, false)
    private val description = DbColumn("Description", DbType.String, false)
    private val sessionNumber = DbColumn("SessionNumber", DbType.String, true)
    private val roomNumber = DbColumn("RoomNumber", DbType.String, true)
    private val isFavorite = DbColumn("IsFavorite", DbType.Boolean, false)
    private val isRegistered = DbColumn("IsRegistered", DbType.Boolean, false)
    private val isQAEnabled = DbColumn("IsQAEnabled", DbType.Boolean, false)
    private val detailHtml = DbColumn("DetailHTML", DbType.String, false)
    private val sessionDate = DbColumn("SessionDate", DbType.String, false)
    private val startTime = DbColumn("StartTime", DbType.String, false)
    private val endTime = DbColumn("EndTime", DbType.String, false)
    private val dateSortId = DbColumn("DateSortID", DbType.Int, false)
    private val timeSortId = DbColumn("TimeSortID", DbType.Int, false)
    private val sponsor = DbColumn("Sponsor", DbType.String, true)
    private val sponsorImage = DbColumn("SponsorImage", DbType.String, true)
    private val mapId = DbColumn("MapID", DbType.Int, true)
    private val sessionRoomX = DbColumn("SessionRoomX", DbType.Int, true)
    private val sessionRoomY = DbColumn("SessionRoomY", DbType.Int, true)
    private val savedNote = DbColumn("SavedNote", DbType.String, false)
    //#endregion

    //#region Override Methods
    override fun configure(db: SQLiteDatabase) {
        // Only stores the reference; no query runs until findAll.
        this.db = db
    }

    override fun close() {
        // Clears the reference without calling close on the SQLiteDatabase itself; findAll then
        // throws DbError until configure is called again.
        db = null
    }

    override fun findAll(): List<Session> {
        val list = mutableListOf<Session>()

        // Copied into a local val because the mutable property cannot be smart-cast; a missing
        // handle fails fast with DbError.
        val db = this.db ?: throw DbError(this, "db is null")

        // use closes the cursor even if a cast throws partway through a row; with no ORDER BY,
        // rows come in whatever order SQLite returns them.
        db.rawQuery("SELECT * FROM $table", null)?.use { cursor ->

            if (cursor.moveToFirst()) {
                cursor.moveToFirst()
                // moveToFirst returned true, so at least one row exists; moveToNext returns false
                // after the last row, which ends the loop, and an empty table leaves the list
                // empty.
                do {
                    // Each value from mapRow is cast to the Kotlin type matching its column's
                    // DbType; a hard cast on a null or mismatched value throws and aborts the
                    // whole read.
                    val _id = DbColumnMapper.mapRow(cursor, _id) as Int
                    val sessionId = DbColumnMapper.mapRow(cursor, sessionId) as Int
                    // A safe cast, so a null SessionType yields null.
                    val sessionType = DbColumnMapper.mapRow(cursor, sessionType) as? String
                    val parentSessionId = DbColumnMapper.mapRow(cursor, parentSessionId) as Int
                    val title = DbColumnMapper.mapRow(cursor, title) as String
                    val description = DbColumnMapper.mapRow(cursor, description) as String
                    val sessionNumber = DbColumnMapper.mapRow(cursor, sessionNumber) as? String
                    val roomNumber = DbColumnMapper.mapRow(cursor, roomNumber) as? String
                    val isFavorite = DbColumnMapper.mapRow(cursor, isFavorite) as Boolean
                    val isRegistered = DbColumnMapper.mapRow(cursor, isRegistered) as Boolean
                    val isQAEnabled = DbColumnMapper.mapRow(cursor, isQAEnabled) as Boolean
                    val detailHtml = DbColumnMapper.mapRow(cursor, detailHtml) as String
                    val sessionDate = DbColumnMapper.mapRow(cursor, sessionDate) as String
                    val startTime = DbColumnMapper.mapRow(cursor, startTime) as String
                    val endTime = DbColumnMapper.mapRow(cursor, endTime) as String
                    val dateSortId = DbColumnMapper.mapRow(cursor, dateSortId) as Int
                    val timeSortId = DbColumnMapper.mapRow(cursor, timeSortId) as Int
                    val sponsor = DbColumnMapper.mapRow(cursor, sponsor) as? String
                    val sponsorImage = DbColumnMapper.mapRow(cursor, sponsorImage) as? String
                    // Nullable Int columns such as MapID stay null rather than defaulting to 0.
                    val mapId = DbColumnMapper.mapRow(cursor, mapId) as? Int
                    val sessionRoomX = DbColumnMapper.mapRow(cursor, sessionRoomX) as? Int
                    val sessionRoomY = DbColumnMapper.mapRow(cursor, sessionRoomY) as? Int
                    val savedNote = DbColumnMapper.mapRow(cursor, savedNote) as String

                    // The arguments are positional, so their order must match the Session
                    // constructor exactly; reordering them can silently swap same-typed fields
                    // such as title and description.
                    val item = Session(_id,
                                       sessionId,
                                       sessionType,
                                       parentSessionId,
                                       title,
                                       description,
                                       sessionNumber,
                                       roomNumber,
                                       isFavorite,
                                       isRegistered,
                                       isQAEnabled,
                                       detailHtml,
                                       sessionDate,
                                       startTime,
                                       endTime,
                                       dateSortId,
                                       timeSortId,
                                       sponsor,
                                       sponsorImage,
                                       mapId,
                                       sessionRoomX,
                                       sessionRoomY,
                                       savedNote)
                    list.add(item)
                } while (cursor.moveToNext())
            }
        }
        // Returns an empty list, not null, when the table has no rows.
        return list
    }
    //#endregion

}
