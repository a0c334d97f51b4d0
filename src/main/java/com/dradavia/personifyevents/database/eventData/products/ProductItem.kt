package com.dradavia.personifyevents.database.eventData.products

/**
 * One product; boothId is the id of the exhibitor that shows it.
 */
data class ProductItem(
    val productId: Int,
    val boothId: Int,
    val name: String,
    val description: String
)
