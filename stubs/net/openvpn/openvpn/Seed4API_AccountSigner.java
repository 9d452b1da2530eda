// Stand-in for the VPN engine's signer (a SWIG class of the native ovpncli library, not in the
// repo). Pure Java: every value is a SHA-256 hex digest of the inputs, so the same inputs give
// the same account. Only the members the app calls.
package net.openvpn.openvpn;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Seed4API_AccountSigner {

    /** Device account from the serial and ANDROID_ID; the name has the shape of a UUID. */
    public Seed4API_Account sign(String serial, String androidId) {
        String id = sha256("device:" + serial + ":" + androidId);
        String name = id.substring(0, 8) + "-" + id.substring(8, 12) + "-" + id.substring(12, 16) + "-"
                + id.substring(16, 20) + "-" + id.substring(20, 32);
        String password = sha256("password:" + id).substring(0, 16);
        return hash(name, password);
    }

    /** The given credentials with their sign. */
    public Seed4API_Account hash(String name, String password) {
        return new Seed4API_Account(name, password, sha256("sign:" + name + ":" + password));
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
