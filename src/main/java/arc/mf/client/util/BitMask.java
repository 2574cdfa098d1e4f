package arc.mf.client.util;

/**
 * A set of non-negative bit positions that grows as bits are set. Positions never set read as
 * clear.
 */
public class BitMask {

	private int[] _words;

	/**
	 * The capacity is only the initial size, in bits.
	 */
	public BitMask(int capacity) {
		// Rounds up to whole 32-bit words, e.g. 33 bits need 2; always at least one word.
		_words = new int[Math.max(1, (capacity + 31) >> 5)];
	}

	public boolean isSet(int i) {
		if (i < 0) {
			return false;
		}
		int w = i >> 5;
		if (w >= _words.length) {
			return false;
		}
		// i >> 5 picks the word and i & 31 the bit within it.
		return (_words[w] & (1 << (i & 31))) != 0;
	}

	/**
	 * Private, so bits can be set only through setRange.
	 */
	private void set(int i) {
		if (i < 0) {
			throw new IndexOutOfBoundsException("Negative bit index: " + i);
		}
		int w = i >> 5;
		if (w >= _words.length) {
			// At least doubles the array, so growing bit by bit copies rarely.
			int[] nw = new int[Math.max(w + 1, _words.length * 2)];
			System.arraycopy(_words, 0, nw, 0, _words.length);
			_words = nw;
		}
		_words[w] |= 1 << (i & 31);
	}

	/**
	 * Sets the bits from start to end, both inclusive. Nothing is set when end is before start.
	 */
	public void setRange(int start, int end) {
		for (int i = start; i <= end; i++) {
			set(i);
		}
	}
}
