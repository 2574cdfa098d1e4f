package arc.mf.object;

/**
 * handler for determining if a set contains the given element.
 *
 * @param <T>
 */
public interface CollectionContainsHandler<T> {

    /**
     * Receives the entry being tested and whether the set contains it.
     */
    public void contains(T entry, boolean contains);
}
