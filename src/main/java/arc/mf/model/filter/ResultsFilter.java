package arc.mf.model.filter;

import arc.mf.client.util.StateChangeListener;

/**
 * Search criteria over a container whose changes are announced to listeners.
 */
public interface ResultsFilter {

	/**
	 * Return the reference to the object to be searched
	 */
	Object container();

	/**
	 * Set the container reference.
	 *
	 * @return Returns true if the container was accepted.
	 */
	boolean setContainer(Object container);

	boolean deepSearch();

	void setDeepSearch(boolean deep);

	String text();

	boolean setText(String text);

	/**
	 * Offset of the first result to return.
	 */
	long startOffset();

	void setStartOffset(long offset);

	void addChangeListener(StateChangeListener l);

	void removeChangeListener(StateChangeListener l);
}
