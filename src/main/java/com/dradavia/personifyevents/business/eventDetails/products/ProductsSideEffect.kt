/*
 * Reads every product row from the event database inside a launchJob job. The list is emitted as
 * OBTAIN_PRODUCTS_SUCCESS, which ProductsReducer stores.
 */
package com.dradavia.personifyevents.business.eventDetails.products

import com.dradavia.personifyevents.business.BaseSideEffect
import com.dradavia.personifyevents.database.eventData.EventDbStore
import com.dradavia.personifyevents.utils.ObjectFactory
import com.dradavia.personifyevents.utils.redux.ActionDispatcher

import org.kodein.di.generic.instance

object ProductsSideEffect : BaseSideEffect() {
    /**
     * Resolved lazily on first use, so the service locator only has to be set before the first
     * products read.
     */
    private val eventDbStore: EventDbStore by lazy { ObjectFactory.serviceLocator!!.instance<EventDbStore>() }

    /**
     * Reads the Product table off the main thread.
     */
    fun obtainProducts() {
        launchJob {
            ActionDispatcher.emit(ProductAction.OBTAIN_PRODUCTS_SUCCESS, eventDbStore.products.findAll())
        }
    }
}
