/*
 * Hands platform network service discovery callbacks to MainActivity. Each found service gets a
 * fresh resolve listener from the activity and is resolved through the activity's NsdManager.
 * Start and stop failures both ask the manager to stop this listener's discovery, ignoring any
 * exception, and the other callbacks do nothing.
 */
package com.renriro.view

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo

internal class NsdDiscoveryListener(private val activity: MainActivity) : NsdManager.DiscoveryListener {

    override fun onDiscoveryStarted(regType: String) {
    }

    override fun onServiceFound(service: NsdServiceInfo) {
        activity.initializeResolveListener()
        activity.mNsdManager.resolveService(service, activity.mResolveListener)
    }

    override fun onServiceLost(service: NsdServiceInfo) {}

    override fun onDiscoveryStopped(serviceType: String) {}

    override fun onStartDiscoveryFailed(serviceType: String, errorCode: Int) {
        try {
            activity.mNsdManager.stopServiceDiscovery(this)
        } catch (e: Exception) {

        }

    }

    override fun onStopDiscoveryFailed(serviceType: String, errorCode: Int) {
        try {
            activity.mNsdManager.stopServiceDiscovery(this)
        } catch (e: Exception) {

        }

    }
}
