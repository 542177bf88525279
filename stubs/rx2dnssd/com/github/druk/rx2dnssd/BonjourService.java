// Stands in for rx2dnssd's BonjourService (com.github.druk:rx2dnssd): one DNS-SD service as browsed, resolved and queried.
package com.github.druk.rx2dnssd;

import java.net.Inet4Address;

/**
 * A browse result. The transformers of Rx2DnssdBindable fill in the host, port and IPv4 address;
 * a lost service carries only its name and type.
 */
public class BonjourService {

    final boolean lost;
    final String serviceName;
    final String regType;
    final String domain;
    String hostname;
    int port;
    Inet4Address inet4Address;

    BonjourService(boolean lost, String serviceName, String regType, String domain) {
        this.lost = lost;
        this.serviceName = serviceName;
        this.regType = regType;
        this.domain = domain;
    }

    public boolean isLost() {
        return lost;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getHostname() {
        return hostname;
    }

    public int getPort() {
        return port;
    }

    public Inet4Address getInet4Address() {
        return inet4Address;
    }
}
