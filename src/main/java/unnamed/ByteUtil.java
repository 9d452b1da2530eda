package unnamed;

import java.nio.charset.Charset;

public final class ByteUtil {

    public static final Charset charsetUtf8 = Charset.forName("UTF-8");

    /**
     * Returns true if arrayA and arrayB are equal on the range from posA to posA+len, and posB
     * to posB+len, respectively.
     */
    public static boolean regionEquals(byte[] arrayA, int posA, byte[] arrayB, int posB, int len) {
        // Bounds are not checked here. The caller must keep both ranges inside their arrays. A len
        // of zero or less returns true.
        for (int index = 0; index < len; index++) {
            if (arrayA[index + posA] != arrayB[index + posB]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks offset and count of a range inside the buffer.
     *
     * @param bufferSize buffer size
     * @param offset offset of the range
     * @param count length of the range
     * @throws ArrayIndexOutOfBoundsException if constraint does not match
     */
    public static void checkOffsetAndCount(long bufferSize, long offset, long count) {
        // OR-ing the two values gives a negative result if either is negative. Subtracting instead
        // of adding offset and count avoids overflow.
        if ((offset | count) < 0 || offset > bufferSize || bufferSize - offset < count) {
            throw new ArrayIndexOutOfBoundsException(
                    String.format("size=%s offset=%s byteCount=%s", bufferSize, offset, count));
        }
    }

    /**
     * Reverses the order of the bytes in i.
     */
    public static int reverseBytesInt(int i) {
        // For example, 0x12345678 becomes 0x78563412. The >>> shifts keep the sign bit from
        // spreading.
        return (i & 0xff000000) >>> 24
                | (i & 0xff0000) >>> 8
                | (i & 0xff00) << 8
                | (i & 0xff) << 24;
    }

    /**
     * Reverses the order of the bytes in s.
     */
    public static short reverseBytesShort(short s) {
        // Masking stops sign extension, so 0x1234 becomes 0x3412.
        int i = s & 0xffff;
        return (short) ((i & 0xff00) >>> 8 | (i & 0xff) << 8);
    }
    public static void throwUnchecked(final Throwable underlyingThrowable) {
        // T is inferred as RuntimeException, so callers can rethrow checked exceptions without
        // declaring them.
        ByteUtil.<RuntimeException>sneakyThrow(underlyingThrowable);
    }


    @SuppressWarnings("unchecked")
    public static <T extends Throwable> void sneakyThrow(Throwable x) throws T {
        throw (T) x;
    }
}
