package arc.mf.client.util;

/**
 * An editable input that tracks changes from its initial values and can be enabled, disabled and
 * reset to those values.
 */
public interface CanChange {

	public boolean changed();

	public void updateInitialValues();

	/**
	 * Restores the values recorded by the last updateInitialValues().
	 */
	public void reset();

	public void enable();

	public void disable();
}
