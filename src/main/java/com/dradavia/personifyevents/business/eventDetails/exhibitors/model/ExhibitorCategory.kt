package com.dradavia.personifyevents.business.eventDetails.exhibitors.model

/**
 * A category of exhibitors; exhibitorIds are the exhibitors linked to this category itself, not
 * to its sub-categories.
 */
data class ExhibitorCategory(
    val id: Int,
    val name: String,
    val exhibitorIds: List<Int> = emptyList(),
    val subCategories: List<ExhibitorCategory> = emptyList()
)
