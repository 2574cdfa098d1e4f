/*
 * Callback that receives a resolved list of objects and may throw.
 */
package arc.mf.object;

import java.util.List;

public interface CollectionResolveHandler<T> {

    public void resolved(List<T> objects) throws Throwable;
}
