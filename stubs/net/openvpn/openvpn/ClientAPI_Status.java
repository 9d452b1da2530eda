// Stand-in for the VPN engine's call result (a SWIG class of the native ovpncli library, not in the
// repo): pure Java, only the members the app calls.
package net.openvpn.openvpn;

public class ClientAPI_Status {
    private final boolean error;
    private final String status;
    private final String message;

    ClientAPI_Status(boolean error, String status, String message) {
        this.error = error;
        this.status = status;
        this.message = message;
    }

    public boolean getError() { return error; }

    public String getStatus() { return status; }

    public String getMessage() { return message; }
}
