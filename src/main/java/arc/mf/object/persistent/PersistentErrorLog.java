/*
 * Receives messages about restore problems, such as an unknown object type.
 */
package arc.mf.object.persistent;

public interface PersistentErrorLog {

    public void report(String message);
}
