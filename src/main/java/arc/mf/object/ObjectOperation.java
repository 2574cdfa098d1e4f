/*
 * Operation run on an ObjectRef that takes an ActionListener.
 */
package arc.mf.object;

import arc.mf.client.util.ActionListener;

public interface ObjectOperation<T> {

    public void execute(ObjectRef<T> o, final ActionListener l);
}
