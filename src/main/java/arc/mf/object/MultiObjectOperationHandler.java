package arc.mf.object;

import java.util.List;

/**
 * Receives the list of objects updated by one operation.
 */
public interface MultiObjectOperationHandler<T> {

    /**
     * @param objects the list of updated objects.
     */
    public void executed(List<T> objects);
}
