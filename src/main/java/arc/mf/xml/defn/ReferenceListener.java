/*
 * Receives each Reference whose markModified runs.
 */
package arc.mf.xml.defn;

public interface ReferenceListener {
	public void modified(Reference r);
}
