/*
 * Shows one native content item chosen by the ContentId argument from the shared
 * NativeContentState, and sends a fetch request on attach if no items have been loaded yet. While
 * the fragment is started it subscribes to that state and re-renders on every change. It also
 * renders once straight away. Links tapped in the content go to the base web-content fragment's
 * URL handling.
 */
package com.dradavia.personifyevents.presentation.eventDetails.pages.nativeContent

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dradavia.personifyevents.R
import com.dradavia.personifyevents.business.eventDetails.nativeContent.NativeContentAction
import com.dradavia.personifyevents.business.eventDetails.nativeContent.NativeContentState
import com.dradavia.personifyevents.presentation.eventDetails.EventDetailsWebContentFragment
import com.dradavia.personifyevents.presentation.eventDetails.pages.nativeContent.view.NativeContentView
import com.dradavia.personifyevents.presentation.eventDetails.pages.nativeContent.view.NativeContentViewProps
import com.dradavia.personifyevents.utils.ObjectFactory
import com.dradavia.personifyevents.utils.redux.ActionDispatcher
import com.dradavia.personifyevents.utils.redux.IStateKey
import com.dradavia.personifyevents.utils.redux.Store
import org.kodein.di.generic.instance


class NativeContentFragment : EventDetailsWebContentFragment() {
    private lateinit var nativeContentView: NativeContentView

    /**
     * The store and the state are resolved when the fragment is constructed. If no reducer is
     * registered for NativeContentState, construction throws an Exception before any lifecycle
     * method runs.
     */
    private val store: Store = ObjectFactory.serviceLocator!!.dkodein.instance()
    private val nativeContentState = (store.reducers[NativeContentState::class]?.obtainState() ?: throw Exception("can't find state")) as NativeContentState

    /**
     * This is null when the fragment has no arguments. Bundle.getInt returns 0 when the key is
     * absent, so a missing key looks for menuId 0.
     */
    private val nativeContentItemId get() = arguments?.getInt(BundleKey.ContentId.key)
    /**
     * This is recomputed on every access, so it always reflects the current list. It is null until
     * the items load or when no menuId matches.
     */
    private val selectedItem get() = nativeContentState.nativeContentItems?.find { menuItem -> menuItem.menuId == this.nativeContentItemId }

    enum class BundleKey(val key: String) { ContentId("ContentId") }

    private fun openUrl(url: Uri) {
        super.handleUrl(url)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        loadData()
    }

    override fun onStart() {
        super.onStart()

        // The subscription is held only between onStart and onStop. The direct updateView call
        // renders data already in state without waiting for a change.
        nativeContentState.subscribe(this::updateView)
        hideSearch()
        updateView()
    }

    override fun onStop() {
        super.onStop()

        nativeContentState.unsubscribe(this::updateView)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.a_event_details_f_native_content, container, false)

        bindView(view)

        return view
    }

    private fun bindView(root: View) {
        nativeContentView = root.findViewById(R.id.f_native_content_view)
    }

    private fun updateView(key: IStateKey? = null) {
        // Before the items load, both the title and the content text are null.
        rootActivity.toolbar.title = selectedItem?.menuDescription

        nativeContentView.applyProps(NativeContentViewProps(
                selectedItem?.menuText,
                this::openUrl
        ))
    }

    private fun loadData() {
        // Only a null list triggers a fetch. An empty list counts as already loaded and is never
        // re-requested.
        if (nativeContentState.nativeContentItems == null)
            ActionDispatcher.emit(NativeContentAction.OBTAIN_NATIVE_CONTENT)
    }
}
