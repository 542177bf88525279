// Stands in for rx2dnssd's Rx2DnssdBindable (com.github.druk:rx2dnssd): DNS-SD browse, resolve and address query, handed on to JmDNS on 127.0.0.1.
package com.github.druk.rx2dnssd;

import android.content.Context;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.Maybe;
import io.reactivex.schedulers.Schedulers;

/**
 * One JmDNS responder, bound to the loopback address, is made on the first browse and closed
 * when that browse is cancelled. Resolve and query ask the same responder.
 */
public class Rx2DnssdBindable {

    private volatile JmDNS jmdns;

    /**
     * The context is ignored, unlike rx2dnssd, which needs it to reach Android's DNS-SD daemon.
     */
    public Rx2DnssdBindable(Context context) {
    }

    private synchronized JmDNS jmdns() throws IOException {
        if (jmdns == null) {
            jmdns = JmDNS.create(InetAddress.getByName("127.0.0.1"));
        }
        return jmdns;
    }

    /** Closing takes a while (it says goodbye on the network), so it runs off the caller's thread. */
    private synchronized void close() {
        JmDNS dns = jmdns;
        jmdns = null;
        Schedulers.io().scheduleDirect(() -> {
            try {
                dns.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Emits a service for each one found of type regType (e.g. "_octoprint._tcp.") in domain
     * (e.g. "local."), and a lost one when it goes away.
     */
    public Flowable<BonjourService> browse(final String regType, final String domain) {
        return Flowable.create(emitter -> {
            final String type = regType + domain;
            ServiceListener listener = new ServiceListener() {
                @Override
                public void serviceAdded(ServiceEvent event) {
                    emitter.onNext(new BonjourService(false, event.getName(), regType, domain));
                }

                @Override
                public void serviceRemoved(ServiceEvent event) {
                    emitter.onNext(new BonjourService(true, event.getName(), regType, domain));
                }

                @Override
                public void serviceResolved(ServiceEvent event) {
                }
            };
            // Browsing here sees only what JmDNS finds from the loopback address, not the device's
            // networks as rx2dnssd does.
            final JmDNS dns = jmdns();
            emitter.setCancellable(() -> {
                dns.removeServiceListener(type, listener);
                close();
            });
            dns.addServiceListener(type, listener);
        }, BackpressureStrategy.BUFFER);
    }

    /** Fills in host name and port; a service that can't be resolved is dropped. */
    public FlowableTransformer<BonjourService, BonjourService> resolve() {
        return upstream -> upstream.flatMapMaybe(service -> Maybe.fromCallable(() -> {
            if (!service.lost) {
                ServiceInfo info = info(service);
                if (info == null) {
                    return null;
                }
                service.hostname = info.getServer();
                service.port = info.getPort();
            }
            return service;
        }).subscribeOn(Schedulers.io()));
    }

    /** Fills in the IPv4 address; a service that has none passes on without it. */
    public FlowableTransformer<BonjourService, BonjourService> queryRecords() {
        return upstream -> upstream.flatMapMaybe(service -> Maybe.fromCallable(() -> {
            if (!service.lost) {
                ServiceInfo info = info(service);
                if (info != null) {
                    Inet4Address[] addresses = info.getInet4Addresses();
                    service.inet4Address = addresses.length > 0 ? addresses[0] : null;
                }
            }
            return service;
        }).subscribeOn(Schedulers.io()));
    }

    /** Asks the browse's responder; none once the browse is cancelled. */
    private ServiceInfo info(BonjourService service) {
        JmDNS dns = jmdns;
        return dns == null ? null : dns.getServiceInfo(service.regType + service.domain, service.serviceName);
    }
}
