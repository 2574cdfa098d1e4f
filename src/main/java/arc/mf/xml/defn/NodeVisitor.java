/*
 * Callback for visiting a node; Node.visit returns its result.
 */
package arc.mf.xml.defn;

public interface NodeVisitor {
	public boolean visit(Node node);
}
