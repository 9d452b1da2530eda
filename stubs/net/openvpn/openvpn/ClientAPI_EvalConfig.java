// Stand-in for the VPN engine's profile check result (a SWIG class of the native ovpncli library,
// not in the repo): pure Java, only the members the app calls.
package net.openvpn.openvpn;

public class ClientAPI_EvalConfig {
    private final boolean error;
    private final String message;

    ClientAPI_EvalConfig(boolean error, String message) {
        this.error = error;
        this.message = message;
    }

    public boolean getError() { return error; }

    public String getMessage() { return message; }
}
