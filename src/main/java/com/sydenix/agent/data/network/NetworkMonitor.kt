/*
 * Reports connectivity both as a one-shot check and as a cold Flow; each collector registers its
 * own callback, which is unregistered when collection ends.
 */
package com.sydenix.agent.data.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import javax.inject.Inject
import javax.inject.Singleton

/** Online or offline, from ConnectivityManager. */
@Singleton
class NetworkMonitor @Inject constructor(@ApplicationContext private val context: Context) {
    private val connectivityManager get() = context.getSystemService(ConnectivityManager::class.java)

    @Suppress("DEPRECATION")
    fun isOnline(): Boolean = connectivityManager?.activeNetworkInfo?.isConnected == true

    val isOnlineFlow: Flow<Boolean> = callbackFlow {
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                trySend(true)
            }

            override fun onLost(network: Network) {
                // Losing one network may leave another up, so the state is checked again instead
                // of sending false.
                trySend(isOnline())
            }
        }
        // Sends the current state first, so a collector gets a value before any callback fires;
        // distinctUntilChanged then drops repeats, e.g. two onAvailable calls give one true.
        trySend(isOnline())
        connectivityManager?.registerNetworkCallback(NetworkRequest.Builder().build(), callback)
        awaitClose { connectivityManager?.unregisterNetworkCallback(callback) }
    }.distinctUntilChanged()
}
