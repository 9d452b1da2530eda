/*
 * Holds an IPv4 address as an unsigned 32-bit value inside a long, together with a prefix length.
 * It converts between dotted-quad text, dotted masks and CIDR lengths. Either constructor parses
 * the address; the mask arrives either as dotted text or as a ready length. The getters render the
 * raw address, the masked network address or the mask.
 */
package me.seed4.service.vpn;

import java.util.Locale;

public class Network {
    private long ip;
    private int length;

    public Network(String stringIpAddress, String stringMask) {
        ip = getNumericIp(stringIpAddress);
        length = getNumericMask(stringMask);
    }

    public Network(String stringIp, int length) {
        ip = getNumericIp(stringIp);
        this.length = length;
    }

    public String getIp() {
        return getStringIp(ip);
    }

    public long getNumericIp() {
        return ip;
    }

    public String getMaskedIp() {
        return getStringIp(applyMask(ip, length));
    }

    public String getMask() {
        return getStringMask(length);
    }

    public int getNumericMask() {
        return length;
    }

    public String toString() {
        return String.format(Locale.ENGLISH, "%s/%d", getIp(), getNumericMask());
    }

    static private long getNumericIp(String stringIp) {
        String[] ipSegments = stringIp.split("\\.");

        return (Long.parseLong(ipSegments[0]) << 24) +
                (Integer.parseInt(ipSegments[1]) << 16) +
                (Integer.parseInt(ipSegments[2]) << 8) +
                Integer.parseInt(ipSegments[3]);
    }

    static private int getNumericMask(String stringMask) {
        long numericMask = getNumericIp(stringMask) + 0x100000000L;
        int step = 0;

        // Count trailing zero bits of the mask
        for (; (numericMask & 0x1) == 0; numericMask >>= 1, step++) ;

        if (numericMask != 0x1FFFFFFFFL >> step)
            return 32;

        return 32 - step;
    }


    static private String getStringIp(long numericIp) {
        return String.format(Locale.US, "%d.%d.%d.%d",
                (numericIp >> 24) % 256,
                (numericIp >> 16) % 256,
                (numericIp >> 8) % 256,
                numericIp % 256);
    }

    static private String getStringMask(int length) {
        // Keep only the low 32 bits so every octet stays non-negative
        return getStringIp((-1L << (32 - length)) & 0xFFFFFFFFL);
    }

    static private long applyMask(long numericIp, int length) {
        return numericIp & (-1L << (32 - length));
    }
}
