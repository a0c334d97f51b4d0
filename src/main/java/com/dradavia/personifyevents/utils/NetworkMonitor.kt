/*
 * Implements INetworkMonitor from ConnectivityManager's active network, read again on each access.
 */
package com.dradavia.personifyevents.utils

import android.content.Context
import android.net.ConnectivityManager

class NetworkMonitor(private val context: Context) : INetworkMonitor {
    @Suppress("DEPRECATION")
    override val isConnected: Boolean
        get() {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // No active network gives null, which counts as not connected.
            return manager.activeNetworkInfo?.isConnected == true
        }
}
