/*
 * Builds the text of an OpenVPN configuration. The output is the stored template, then the
 * platform line separator, then either the prebuilt connection block or, when that block is empty,
 * a single remote line naming the server.
 */
package me.seed4.service.vpn;

import java.io.Serializable;

public class OpenVPNProfile implements Serializable {
    private String serverName;
    private String serverConnections;
    private String template;

    public OpenVPNProfile(String serverName, String serverConnections, String template) {
        this.serverName = serverName;
        this.serverConnections = serverConnections;
        this.template = template;
    }

    public String getServerConnections() {
        return serverConnections;
    }

    public String getServerName() {
        return serverName;
    }

    @Override
    public String toString() {
        String lineSeparator = System.getProperty("line.separator");
        StringBuilder config = new StringBuilder();
        config.append(template);
        config.append(lineSeparator);
        if (serverConnections.isEmpty()) {
            config.append("remote ");
            config.append(serverName);
        } else {
            config.append(serverConnections);
        }
        return config.toString();
    }

}
