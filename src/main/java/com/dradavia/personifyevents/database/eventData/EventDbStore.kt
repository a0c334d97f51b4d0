/*
 * Holds the read-only event database connection and the entity objects that query its tables. open
 * creates the new connection, hands it to each listed entity through configure, and only then
 * closes the previous connection. close clears each entity before closing the connection. Both
 * methods are synchronized on the store, so switching to another event's file and closing never
 * interleave.
 */
package com.dradavia.personifyevents.database.eventData

import android.database.sqlite.SQLiteDatabase

import com.dradavia.personifyevents.database.eventData.exhibitors.ExhibitorCategoriesDbEntity
import com.dradavia.personifyevents.database.eventData.exhibitors.ExhibitorsDbEntity
import com.dradavia.personifyevents.database.eventData.interfaces.InterfacesDbEntity
import com.dradavia.personifyevents.database.eventData.maps.MapObjectsDbEntity
import com.dradavia.personifyevents.database.eventData.maps.MapsDbEntity
import com.dradavia.personifyevents.database.eventData.mediaLibrary.MediaLibraryDbEntity
import com.dradavia.personifyevents.database.eventData.nativeContent.NativeContentDbEntity
import com.dradavia.personifyevents.database.eventData.navigation.NavigationDbEntity
import com.dradavia.personifyevents.database.eventData.products.ProductsDbEntity
import com.dradavia.personifyevents.database.eventData.sessions.SessionDbEntity
import com.dradavia.personifyevents.database.eventData.settings.SettingsDbEntity
import com.dradavia.personifyevents.database.eventData.speakers.SpeakersDbEntity
import com.dradavia.personifyevents.database.eventData.tracks.TracksDbEntity

/**
 * The downloaded database of the open event, with one entity per table that the app reads.
 */
class EventDbStore {
    /**
     * Kept only so the connection can be closed later; queries go through each entity's own
     * reference.
     */
    private var db: SQLiteDatabase? = null

    val navigation = NavigationDbEntity()
    val interfaces = InterfacesDbEntity()
    val settings = SettingsDbEntity()
    val maps = MapsDbEntity()
    val mapObjects = MapObjectsDbEntity()
    val exhibitors = ExhibitorsDbEntity()
    val exhibitorCategories = ExhibitorCategoriesDbEntity()
    val sessions = SessionDbEntity()
    val speakers = SpeakersDbEntity()
    val tracks = TracksDbEntity()
    val products = ProductsDbEntity()
    val nativeContent = NativeContentDbEntity()
    val mediaLibrary = MediaLibraryDbEntity()

    /**
     * This is a getter, so it builds a new list on each call. An entity that is not named here is
     * never configured or cleared by open and close.
     */
    private val entities
        get() = listOf(navigation, interfaces, settings, maps, mapObjects, exhibitors, exhibitorCategories,
            sessions, speakers, tracks, products, nativeContent, mediaLibrary)

    /**
     * Opens the database file at path in place of any open one and hands it to every entity; the
     * old one is closed only once the entities read the new one.
     */
    @Synchronized
    fun open(path: String) {
        // If this throws, nothing has changed yet and the entities keep the previous connection.
        val opened = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY)
        entities.forEach { it.configure(opened) }
        db?.close()
        db = opened
    }

    @Synchronized
    fun close() {
        entities.forEach { it.close() }
        db?.close()
        // Setting null makes a second close a no-op on the connection and lets open run again
        // later.
        db = null
    }
}
