/*
 * Takes the result of resolving one discovered service and updates BonjourServicesActivity on its
 * UI thread. An IPv4 host is added to the list unless a saved printer already has the same service
 * name. An IPv6 host instead schedules the activity's delayed alert that no printer was found.
 */
package com.renriro.view

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.view.View
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress

class BonjourResolveListener(private val activity: BonjourServicesActivity) : NsdManager.ResolveListener {

    override fun onResolveFailed(serviceInfo: NsdServiceInfo, errorCode: Int) {
        // Called when the resolve fails.
    }

    override fun onServiceResolved(service: NsdServiceInfo) {
        activity.runOnUiThread {
            // Cancels any alert that discoverServices posted earlier, so that a later successful
            // resolve stops it from showing.
            activity.handler.removeCallbacksAndMessages(null)
            activity.progressBar.visibility = View.GONE
            val address = InetAddress.getByName(service.host.hostAddress)
            if (address is Inet4Address) {
                val printer = activity.realmPrinters.firstOrNull { it.serviceName == service.serviceName }
                if (printer == null) {
                    if (!activity.listAdapter.containsItem(service)) {
                        activity.listAdapter.addItem(service)
                    }
                }
            } else if (address is Inet6Address) {
                activity.discoverServices()
            }
        }
    }
}
