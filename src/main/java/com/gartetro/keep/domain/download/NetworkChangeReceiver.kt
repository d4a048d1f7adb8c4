/*
 * Listens for Wi-Fi network state broadcasts and notifies the listener each time the connection
 * changes from Wi-Fi to anything else. The initial state is read from the current network type at
 * construction, and each later broadcast is compared against the stored flag.
 */
package com.gartetro.keep.domain.download

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager

import com.gartetro.keep.common.utils.NetworkUtils

class NetworkChangeReceiver(context: Context, private val listener: WifiDisconnectListener) : BroadcastReceiver() {

    // network type 4 is treated as Wi-Fi
    private var wifiConnected: Boolean = NetworkUtils.getNetworkType(context) == 4

    override fun onReceive(context: Context, intent: Intent) {
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION != intent.action) {
            return
        }

        val wifiConnectedNow = NetworkUtils.getNetworkType(context) == 4
        // This fires only on a connected-to-disconnected edge, so repeated non-Wi-Fi broadcasts
        // leave the flag false and stay silent.
        if (wifiConnected && !wifiConnectedNow) {
            wifiConnected = false
            listener.onWifiDisconnected()
        }
        // The flag is updated on every broadcast, so reconnecting arms the next disconnect
        // notification.
        wifiConnected = wifiConnectedNow
    }

    interface WifiDisconnectListener {
        fun onWifiDisconnected()
    }
}
