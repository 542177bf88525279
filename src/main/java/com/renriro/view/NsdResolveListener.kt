/*
 * Handles a resolved service on the UI thread. An IPv4 host is written to the printer row named
 * after the service and may offer printer selection for a pending shared file, while an IPv6 host
 * restarts the browse. Resolve failures are ignored.
 */
package com.renriro.view

import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo

import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress

@Suppress("DEPRECATION")
internal class NsdResolveListener(private val activity: MainActivity) : NsdManager.ResolveListener {

    override fun onResolveFailed(serviceInfo: NsdServiceInfo, errorCode: Int) {
    }

    override fun onServiceResolved(service: NsdServiceInfo) {
        activity.runOnUiThread(Runnable {
            // The host string is already a numeric address, so parsing it needs no name lookup.
            val inetAddress = InetAddress.getByName(service.getHost().getHostAddress())
            if (inetAddress is Inet4Address) {
                activity.printerAdapter.setPrinterIPAddress(service.getServiceName(), service.getHost().getHostAddress())
                if (activity.intent.data != null) {
                    activity.showPrinterSelectingDialogIfNeeded()
                }
            } else if (inetAddress is Inet6Address) {
                activity.discoverServices()
            }
        })
    }
}
