package arc.gui.util;

import arc.mf.client.future.Future;

/**
 * Starts an asynchronous step whose result arrives through the returned Future.
 */
public interface FutureCallback<I, O> {

    public Future<O> execute(I input);

}
