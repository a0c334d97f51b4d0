/*
 * Wraps a TextListView and turns each session into a row whose tap calls onTapSession. Null
 * sessions are passed on as null rows, with the "no sessions" text as the empty title.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.speakerDetails.view

import android.content.Context
import android.widget.FrameLayout

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.presentation.ICustomView
import com.dradavia.personifyevents.presentation.components.textList.TextListRow
import com.dradavia.personifyevents.presentation.components.textList.TextListView
import com.dradavia.personifyevents.presentation.components.textList.TextListViewProps

/**
 * The speaker's sessions: title, then date, time and room.
 */
class SpeakerSessionsView(context: Context) : FrameLayout(context), ICustomView<SpeakerSessionsViewProps> {
    private val list = TextListView(context).also { addView(it) }

    override fun bindView() = list.bindView()

    override fun applyProps(newProps: SpeakerSessionsViewProps) {
        list.applyProps(TextListViewProps(
            rows = newProps.sessions?.map { session ->
                val room = session.roomNumber?.let { ", $it" } ?: ""
                // The subtitle is built as "<date> <start>-<end>" with the room appended. For a
                // roomNumber of "12" it ends in ", 12", and a null room adds nothing.
                TextListRow(session.title, "${session.sessionDate} ${session.startTime}-${session.endTime}$room") {
                    newProps.onTapSession(session)
                }
            },
            emptyTitle = context.getString(R.string.speaker_sessions_empty)
        ))
    }
}
