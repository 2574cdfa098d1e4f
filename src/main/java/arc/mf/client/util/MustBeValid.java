package arc.mf.client.util;

/**
 * Something that must be valid before it is used (e.g. a form), and that notifies listeners when
 * its state, and so possibly its validity, changes.
 */
public interface MustBeValid {

	/**
	 * A non-null result may still be invalid, so test valid() on it.
	 */
	public Validity valid();

	/**
	 * True when the state differs from the initial one.
	 */
	public boolean changed();

	/**
	 * Listeners are told of every change of state, not only of changes in validity.
	 */
	public void addChangeListener(StateChangeListener listener);

	public void removeChangeListener(StateChangeListener listener);
}
