/*
 * Tests the redux core. ActionDispatcher queues emit calls onto the main looper but delivers
 * emitSync at once. A Store routes dispatch through the reducer registered for a State class, and
 * that state's observable property notifies subscribers by key.
 */
package com.dradavia.personifyevents.utils.redux

import android.app.Application
import android.os.Looper

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

import kotlin.properties.Delegates

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ReduxCoreTest {
    private enum class Action : IAction { A, B }
    private enum class Key : IStateKey { COUNT }

    private class CountState : State() {
        /**
         * Delegates.observable calls notify after every assignment, even one that keeps the same
         * value.
         */
        var count: Int by Delegates.observable(0) { _, _, _ -> notify(Key.COUNT) }
    }

    private class CountReducer : Reducer<CountState>(CountState()) {
        /**
         * Only action A changes count; B returns the state untouched, so it causes no
         * notification.
         */
        override fun reduce(action: IAction, data: Any?): State = state.apply { if (action == Action.A) count += data as Int }
    }

    @Test
    fun emitIsDeliveredLaterInOrderAndEmitSyncAtOnce() {
        val seen = mutableListOf<String>()
        val listener = object : ActionListener {
            override fun dispatch(action: IAction, data: Any?) { seen.add("$action$data") }
        }
        ActionDispatcher.subscribe(listener)
        ActionDispatcher.emit(Action.A, 1)
        ActionDispatcher.emit(Action.B, 2)
        ActionDispatcher.emitSync(Action.B, 3)
        // emitSync reached the listener before either queued emit.
        assertEquals(listOf("B3"), seen)
        shadowOf(Looper.getMainLooper()).idle()
        // Idling the main looper then delivers A1 and B2 in emit order.
        assertEquals(listOf("B3", "A1", "B2"), seen)
        ActionDispatcher.unsubscribe(listener)
    }

    @Test
    fun storeReducesIntoStateWhichNotifiesItsKeyUntilUnsubscribed() {
        val store = Store().apply { reducers[CountState::class] = CountReducer() }
        val state: CountState = store.getState()
        val keys = mutableListOf<IStateKey?>()
        val subscriber = object { fun onChange(key: IStateKey?) { keys.add(key) } }
        state.subscribe(subscriber::onChange)
        store.dispatch(Action.A, 2)
        store.dispatch(Action.B, null)
        assertEquals(2, state.count)
        // Only the A dispatch notified, once with COUNT, as count went from 0 to 2.
        assertEquals(listOf<IStateKey?>(Key.COUNT), keys)
        state.unsubscribe(subscriber::onChange)
        store.dispatch(Action.A, 1)
        // After unsubscribe, the further change adds no key, so one key remains.
        assertEquals(1, keys.size)
    }
}
