// Stand-in for the VPN engine's event (a SWIG class of the native ovpncli library, not in the repo):
// pure Java, only the members the app calls.
package net.openvpn.openvpn;

public class ClientAPI_Event {
    private final String name;
    private final String info;
    private final boolean error;

    ClientAPI_Event(String name, String info, boolean error) {
        this.name = name;
        this.info = info;
        this.error = error;
    }

    public String getName() { return name; }

    public String getInfo() { return info; }

    public boolean getError() { return error; }
}
