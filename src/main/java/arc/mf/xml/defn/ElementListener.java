/*
 * Callbacks an Element fires for its own changes and child changes.
 */
package arc.mf.xml.defn;

public interface ElementListener {

	public void modified(Element e);

	public void added(Element e, Node n, int idx);

	public void removed(Element e, Node n);

}
