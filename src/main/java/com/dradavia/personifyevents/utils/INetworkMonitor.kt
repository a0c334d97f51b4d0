/*
 * Tells whether the device has a connected network right now.
 */
package com.dradavia.personifyevents.utils

interface INetworkMonitor {
    val isConnected: Boolean
}
