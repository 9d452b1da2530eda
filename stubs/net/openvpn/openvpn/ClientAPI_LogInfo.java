// Stand-in for the VPN engine's log line (a SWIG class of the native ovpncli library, not in the
// repo): pure Java, only the members the app calls.
package net.openvpn.openvpn;

public class ClientAPI_LogInfo {
    private final String text;

    ClientAPI_LogInfo(String text) { this.text = text; }

    public String getText() { return text; }
}
