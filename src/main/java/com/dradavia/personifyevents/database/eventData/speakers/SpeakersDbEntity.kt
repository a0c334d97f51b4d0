/*
 * Reads every row of the SessionSpeaker table into a list of SpeakerItem objects. configure must
 * run first to hand over the SQLiteDatabase, otherwise findAll throws DbError. Each DbColumn pairs
 * a column name with a type and a nullable flag, and DbColumnMapper.mapRow reads that column from
 * the cursor's current row. close only drops the stored database reference, so findAll fails again
 * until configure is called anew.
 */
package com.dradavia.personifyevents.database.eventData.speakers

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

import com.dradavia.personifyevents.database.DbColumn
import com.dradavia.personifyevents.database.DbColumnMapper
import com.dradavia.personifyevents.database.DbEntity
import com.dradavia.personifyevents.database.DbType
import com.dradavia.personifyevents.error.DbError

class SpeakersDbEntity : DbEntity<SpeakerItem>() {
    private val table = "SessionSpeaker"
    /**
     * Only Title, ImageName, Prefix and Suffix are flagged nullable, and findAll reads just those
     * with as?, so a null there passes; a null or wrongly typed value in any other column makes
     * its as cast throw.
     */
    private val _id = DbColumn("_id", DbType.Int, false)
    private val speakerId = DbColumn("SpeakerID", DbType.Int, false)
    private val title = DbColumn("Title", DbType.String, true)
    private val firstName = DbColumn("FirstName", DbType.String, false)
    private val middleName = DbColumn("MiddleName", DbType.String, false)
    private val lastName = DbColumn("LastName", DbType.String, false)
    private val company = DbColumn("Company", DbType.String, false)
    private val profile = DbColumn("Profile", DbType.String, false)
    private val imageName = DbColumn("ImageName", DbType.String, true)
    private val detailedHtml = DbColumn("DetailHTML", DbType.String, false)
    private val prefix = DbColumn("Prefix", DbType.String, true)
    private val suffix = DbColumn("Suffix", DbType.String, true)
    private val sessionId = DbColumn("SessionID", DbType.Int, false)
    private val sessionTitle = DbColumn("SessionTitle", DbType.String, false)
    private val roomNumber = DbColumn("RoomNumber", DbType.String, false)
    /**
     * Null until configure runs and set back to null by close; findAll reads it on every call.
     */
    private var db: SQLiteDatabase? = null

    override fun configure(db: SQLiteDatabase) {
        this.db = db
    }

    override fun findAll(): List<SpeakerItem> {
        val speakers = mutableListOf<SpeakerItem>()
        // Copying into a local val gives a non-null reference that later code can use without
        // further checks.
        val db = db ?: throw DbError(this, "db is null")
        val cursor: Cursor? = db.rawQuery("SELECT * FROM $table", null)
        cursor?.run {
            // On an empty table moveToFirst returns false, no row is mapped and an empty list is
            // returned.
            if (moveToFirst()) {
                moveToFirst()
                do {
                    // One SpeakerItem per row; the ImageName column fills imgUrl and DetailHTML
                    // fills detailHtml.
                    speakers.add(
                        SpeakerItem(
                            _id = DbColumnMapper.mapRow(this, _id) as Int,
                            speakerId = DbColumnMapper.mapRow(this, speakerId) as Int,
                            title = DbColumnMapper.mapRow(this, title) as? String,
                            firstName = DbColumnMapper.mapRow(this, firstName) as String,
                            middleName = DbColumnMapper.mapRow(this, middleName) as String,
                            lastName = DbColumnMapper.mapRow(this, lastName) as String,
                            company = DbColumnMapper.mapRow(this, company) as String,
                            profile = DbColumnMapper.mapRow(this, profile) as String,
                            imgUrl = DbColumnMapper.mapRow(this, imageName) as? String,
                            detailHtml = DbColumnMapper.mapRow(this, detailedHtml) as String,
                            prefix = DbColumnMapper.mapRow(this, prefix) as? String,
                            suffix = DbColumnMapper.mapRow(this, suffix) as? String,
                            sessionId = DbColumnMapper.mapRow(this, sessionId) as Int,
                            sessionTitle = DbColumnMapper.mapRow(this, sessionTitle) as String,
                            roomNumber = DbColumnMapper.mapRow(this, roomNumber) as String
                        )
                    )
                } while (moveToNext())
            }
            // Runs whether or not any rows were read, so the cursor is closed for empty results
            // too.
            close()
        }

        return speakers
    }

    override fun close() {
        // The database itself is not closed here; only this entity's reference to it is cleared.
        db = null
    }
}
