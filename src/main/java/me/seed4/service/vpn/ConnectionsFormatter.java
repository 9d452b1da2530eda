package me.seed4.service.vpn;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import me.seed4.app.transport.NetworkSettingsInteractor;

/**
 * Points the Cloak connections ("proto ck" blocks from ProxyListManager.getDirectConnections) at
 * the local proxy for the VPN connection, which carries them over TCP. Without Cloak remotes for
 * the server the proxy is not started, so those blocks are dropped. Other blocks stay as they are.
 */
public class ConnectionsFormatter {
    private static final Pattern CONNECTION = Pattern.compile("<connection>\\R(?:(?!</connection>).*\\R)*?proto ck\\R(?:(?!</connection>).*\\R)*?</connection>\\R?");

    private final NetworkSettingsInteractor networkSettingsInteractor;

    @Inject
    public ConnectionsFormatter(NetworkSettingsInteractor networkSettingsInteractor) {
        this.networkSettingsInteractor = networkSettingsInteractor;
    }

    public String format(String connections) {
        String eol = System.lineSeparator();
        String local = "";
        if (networkSettingsInteractor.getVpnTransportRemotesAvailable()) {
            local = "<connection>" + eol
                    + "remote " + networkSettingsInteractor.getLocalHost() + " " + networkSettingsInteractor.getLocalPortForVpnConnection() + eol
                    + "proto tcp" + eol
                    + "</connection>" + eol;
        }
        Matcher matcher = CONNECTION.matcher(connections);
        StringBuffer result = new StringBuffer();
        // The local proxy takes the place of the first Cloak block; the others would repeat it.
        boolean first = true;
        while (matcher.find()) {
            matcher.appendReplacement(result, Matcher.quoteReplacement(first ? local : ""));
            first = false;
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
