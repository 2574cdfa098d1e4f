package arc.mf.object;

/**
 * Receives the object updated by the operation once it completes.
 */
public interface ObjectOperationHandler<T> {

    /**
     * @param object the updated object.
     */
    public void executed(T object);
}
