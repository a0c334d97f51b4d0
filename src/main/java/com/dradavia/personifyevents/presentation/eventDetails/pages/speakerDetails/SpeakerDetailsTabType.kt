package com.dradavia.personifyevents.presentation.eventDetails.pages.speakerDetails

/**
 * The speaker details tabs; intValue is both the tab position and the page index.
 */
enum class SpeakerDetailsTabType(val intValue: Int) {
    Details(0),
    Sessions(1)
}
