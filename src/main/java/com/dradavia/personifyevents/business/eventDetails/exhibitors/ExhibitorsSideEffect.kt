package com.dradavia.personifyevents.business.eventDetails.exhibitors

import com.dradavia.personifyevents.api.ApiUrlBuilder
import com.dradavia.personifyevents.business.BaseSideEffect
import com.dradavia.personifyevents.business.eventDetails.ExhibitorsAction
import com.dradavia.personifyevents.business.eventDetails.exhibitors.model.ExhibitorPref
import com.dradavia.personifyevents.database.appData.AppDbStore
import com.dradavia.personifyevents.database.eventData.EventDbStore
import com.dradavia.personifyevents.database.eventData.exhibitors.Exhibitor
import com.dradavia.personifyevents.utils.ObjectFactory
import com.dradavia.personifyevents.utils.redux.ActionDispatcher

import org.kodein.di.generic.instance

/**
 * Reads exhibitors and categories from the open event database off the main thread, and keeps
 * the user's marks in the app database, where they outlive a new download of the event database.
 */
object ExhibitorsSideEffect : BaseSideEffect() {
    private val eventDbStore: EventDbStore = ObjectFactory.serviceLocator!!.instance()
    private val appDbStore: AppDbStore = ObjectFactory.serviceLocator!!.instance()

    fun obtainExhibitors(eventId: Int) {
        launchJob {
            ActionDispatcher.emit(ExhibitorsAction.OBTAIN_EXHIBITORS_SUCCESS, readExhibitors(eventId))
        }
    }

    fun obtainExhibitorCategories() {
        launchJob {
            ActionDispatcher.emit(ExhibitorsAction.OBTAIN_EXHIBITOR_CATEGORIES_SUCCESS, eventDbStore.exhibitorCategories.findAll())
        }
    }

    /**
     * Only saves the marks: the reducer has already updated the list.
     */
    fun updateExhibitorPref(pref: ExhibitorPref) {
        // Saved on the dispatching thread, so quick toggles are stored in the order they were made.
        appDbStore.getDb()?.exhibitorPrefDao()?.upsert(pref)
    }

    /**
     * The event's exhibitors with that event's saved marks; one without saved marks is neither
     * favourite nor visited.
     */
    internal fun readExhibitors(eventId: Int): List<Exhibitor> {
        val prefs = appDbStore.getDb()?.exhibitorPrefDao()?.selectByEvent(eventId).orEmpty()
            .associateBy { it.exhibitorId }
        return eventDbStore.exhibitors.findAll().map {
            it.copy(
                isFavorite = prefs[it.id]?.isFavorite ?: false,
                isVisited = prefs[it.id]?.isVisited ?: false,
                logoUrl = it.logoImageName?.let { name -> ApiUrlBuilder.getEventImgUrl(eventId, name) }
            )
        }
    }
}
