/*
 * Turns a value of type T into a string for the client.
 */
package arc.gui.util;

public interface Formatter<T> {

    public String formatForClient(T v);

}
