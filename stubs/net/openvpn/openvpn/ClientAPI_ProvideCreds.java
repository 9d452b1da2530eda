// Stand-in for the VPN engine's credentials holder (a SWIG class of the native ovpncli library, not
// in the repo): pure Java, only the members the app calls.
package net.openvpn.openvpn;

public class ClientAPI_ProvideCreds {
    String username = "";
    String password = "";

    public void setCachePassword(boolean cachePassword) { }

    public void setUsername(String username) { this.username = username; }

    public void setPassword(String password) { this.password = password; }
}
