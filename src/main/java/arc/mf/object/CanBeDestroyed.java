/*
 * An object whose destroy method takes an ActionListener.
 */
package arc.mf.object;

import arc.mf.client.util.ActionListener;

public interface CanBeDestroyed {

    public void destroy(ActionListener l);
}
