package com.renriro.view

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo

class BonjourDiscoveryListener(private val activity: BonjourServicesActivity) : NsdManager.DiscoveryListener {

    // Called as soon as service discovery begins.
    override fun onDiscoveryStarted(regType: String) {
    }

    override fun onServiceFound(service: NsdServiceInfo) {
        // A service was found: resolve it.
        activity.initializeResolveListener()
        activity.mNsdManager.resolveService(service, activity.resolveListener)
    }

    override fun onServiceLost(service: NsdServiceInfo) {
        // When the network service is no longer available. The adapter is read and changed on
        // the UI thread, not the callback thread.
        activity.runOnUiThread {
            if (activity.listAdapter.containsItem(service)) {
                activity.listAdapter.removeItem(service)
            }
        }
    }

    override fun onDiscoveryStopped(serviceType: String) {
    }

    override fun onStartDiscoveryFailed(serviceType: String, errorCode: Int) {
        try {
            // stopServiceDiscovery throws if this listener is not registered, so failures here are
            // ignored.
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
