package arc.mf.dtype;

/**
 * An observer of data type modifications.
 *
 */
public interface DataTypeListener {

    /**
     * The callback that the type has been modified.
     * 
     * @param dt
     */
    public void modified(DataType dt);
}
