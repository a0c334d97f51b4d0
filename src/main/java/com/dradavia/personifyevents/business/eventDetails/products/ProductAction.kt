/*
 * Actions that request the event's products and deliver the loaded list.
 */
package com.dradavia.personifyevents.business.eventDetails.products

import com.dradavia.personifyevents.utils.redux.IAction

enum class ProductAction : IAction {
    OBTAIN_PRODUCTS, OBTAIN_PRODUCTS_SUCCESS
}
