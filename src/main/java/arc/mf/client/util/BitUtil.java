package arc.mf.client.util;

/**
 * Flag operations on a byte of bits.
 */
public class BitUtil {

	/**
	 * True when every bit of the mask is set in the flags.
	 */
	public static boolean isSet(byte flags, byte mask) {
		// A mask of 0 always counts as set.
		return (flags & mask) == mask;
	}

	/**
	 * The flags with the bits of the mask set when the condition holds, or cleared when it does
	 * not.
	 */
	public static byte setIf(byte flags, byte mask, boolean condition) {
		if (condition) {
			return (byte) (flags | mask);
		}
		// ~mask widens to int; the cast back to byte keeps only the low eight bits.
		return (byte) (flags & ~mask);
	}
}
