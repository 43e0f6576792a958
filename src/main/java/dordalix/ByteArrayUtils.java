package dordalix;

/**
 * Writes values into byte arrays in network (big-endian) order, as DataOutputStream does.
 */
public class ByteArrayUtils {

	/**
	 * Writes only dest[0..3], so dest needs at least four bytes. For example, 258 gives 0, 0, 1,
	 * 2.
	 */
	public static void writeInt(byte[] dest, int value) {
		dest[0] = (byte) (value >>> 24);
		dest[1] = (byte) (value >>> 16);
		dest[2] = (byte) (value >>> 8);
		dest[3] = (byte) value;
	}
}
