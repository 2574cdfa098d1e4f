/*
 * Maps a definition node to its tree node by runtime type, checking Element, then Attribute, then
 * Reference, and giving each the read-only flag.
 */
package arc.mf.xml.defn.tree;

import arc.mf.object.tree.Node;
import arc.mf.xml.defn.Attribute;
import arc.mf.xml.defn.Element;
import arc.mf.xml.defn.Reference;

public class Util {

	public static Node treeNode(arc.mf.xml.defn.Node n, boolean readOnly) {
		if (n instanceof Element) {
			return new ElementTreeNode((Element) n, readOnly);
		}
		if (n instanceof Attribute) {
			return new AttributeTreeNode((Attribute) n, readOnly);
		}
		if (n instanceof Reference) {
			return new ReferenceTreeNode((Reference) n, readOnly);
		}
		// Reached for any other type; a null argument instead throws NullPointerException at
		// getClass.
		throw new AssertionError(
				"Expected one of [Element, Attribute, Reference]. Found: "
						+ n.getClass().getName());
	}
}
