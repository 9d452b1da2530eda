// Stand-in for the VPN engine's traffic counters (a SWIG class of the native ovpncli library, not in
// the repo): pure Java, only the members the app calls.
package net.openvpn.openvpn;

public class ClientAPI_TransportStats {
    private final long bytesIn;
    private final long bytesOut;

    ClientAPI_TransportStats(long bytesIn, long bytesOut) {
        this.bytesIn = bytesIn;
        this.bytesOut = bytesOut;
    }

    public long getBytesIn() { return bytesIn; }

    public long getBytesOut() { return bytesOut; }
}
