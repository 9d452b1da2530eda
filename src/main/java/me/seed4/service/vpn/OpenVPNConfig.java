/*
 * Mutable holder for the tunnel settings gathered while a session is set up: local address, remote
 * address, MTU, search domain, DNS servers and routes. Scalars start as null or 0. The DNS and
 * route lists start empty and only grow, and their getters return the live Vector itself.
 */
package me.seed4.service.vpn;

import java.util.Vector;

public class OpenVPNConfig {

    private Network localIp = null;
    private String remoteIp = null;
    private int mtu = 0;
    private String domain = null;
    private final Vector<String> dns = new Vector<String>();
    private final Vector<Network> routes = new Vector<>();

    public String getRemoteIp() {
        return remoteIp;
    }

    public void setRemoteIp(String remoteIp) {
        this.remoteIp = remoteIp;
    }

    public Network getLocalIp() {
        return localIp;
    }

    public void setLocalIp(Network localIp) {
        this.localIp = localIp;
    }

    public int getMtu() {
        return mtu;
    }

    public void setMtu(int mtu) {
        this.mtu = mtu;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        // Only the first non-null domain is stored; once set, later calls change nothing.
        if (this.domain == null) {
            this.domain = domain;
        }
    }

    public Vector<String> getDns() {
        return dns;
    }

    public void addDNS(String dns) {
        this.dns.add(dns);
    }

    public Vector<Network> getRoutes() {
        return routes;
    }

    public void addRoute(Network route) {
        routes.add(route);
    }
}
