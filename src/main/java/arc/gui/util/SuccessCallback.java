/*
 * Async callback that ignores failures, leaving subclasses to implement only onSuccess.
 */
package arc.gui.util;

import com.google.gwt.user.client.rpc.AsyncCallback;

public abstract class SuccessCallback<T> implements AsyncCallback<T> {

    @Override
    public void onFailure(Throwable t) {
        // do nothing
    }
}
