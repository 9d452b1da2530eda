// Stand-in for the VPN engine's signer result (a SWIG class of the native ovpncli library, not in
// the repo): a generated or hashed account with its sign. Only the members the app calls.
package net.openvpn.openvpn;

public class Seed4API_Account {
    private final String name;
    private final String password;
    private final String sign;

    Seed4API_Account(String name, String password, String sign) {
        this.name = name;
        this.password = password;
        this.sign = sign;
    }

    public String getName() { return name; }

    public String getPassword() { return password; }

    public String getSign() { return sign; }
}
