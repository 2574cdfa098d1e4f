package arc.mf.client.util;

/**
 * A three-valued answer (yes, no, maybe) that may also be not known yet.
 */
public enum Fuzzy {
	YES, NO, MAYBE, UNKNOWN;

	public boolean yes() {
		return this == YES;
	}

	public boolean no() {
		return this == NO;
	}

	public boolean maybe() {
		return this == MAYBE;
	}

	/**
	 * The opposite answer: YES and NO swap, MAYBE and UNKNOWN stay as they are.
	 */
	public Fuzzy negative() {
		switch (this) {
		case YES:
			return NO;
		case NO:
			return YES;
		// MAYBE and UNKNOWN have no opposite, so negating twice always gives back the original
		// value.
		default:
			return this;
		}
	}
}
