/*
 * Decides whether a given object is to be treated as read-only.
 */
package arc.gui.gwt.object;

public interface ObjectReadOnlyPolicy {
    boolean isReadOnly(Object o);
}
