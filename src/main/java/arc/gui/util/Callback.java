/*
 * Single-method callback that receives one value of type T.
 */
package arc.gui.util;

public interface Callback<T> {

    public void execute(T arg);
}
