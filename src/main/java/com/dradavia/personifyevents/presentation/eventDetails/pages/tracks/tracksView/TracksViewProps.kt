package com.dradavia.personifyevents.presentation.eventDetails.pages.tracks.tracksView

import com.dradavia.personifyevents.database.eventData.tracks.Track
import com.dradavia.personifyevents.presentation.Props

/**
 * A null trackItems list means the tracks are still loading.
 */
data class TracksViewProps(
    val trackItems: List<Track>? = null,
    val sessionsSearchQuery: String = "",
    val onTrackSelected: ((Track) -> Unit)? = null,
    /** Called when the user scrolls the list, to put the search keyboard away. */
    val onSearchTracksBackClicked: (() -> Unit)? = null
) : Props()
