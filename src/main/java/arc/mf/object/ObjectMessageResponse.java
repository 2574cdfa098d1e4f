/*
 * Callback that receives a message's result, which is null when the reply had no XML.
 */
package arc.mf.object;

public interface ObjectMessageResponse<T> {

    public void responded(T r);
}
