// Stand-in for the VPN engine's profile holder (a SWIG class of the native ovpncli library, not in
// the repo): pure Java, only the members the app calls.
package net.openvpn.openvpn;

public class ClientAPI_Config {
    private String content = "";

    public void setContent(String content) { this.content = content; }

    String getContent() { return content; }
}
