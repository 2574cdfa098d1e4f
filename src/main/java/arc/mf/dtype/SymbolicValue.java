package arc.mf.dtype;

/**
 * A symbolic value, held as its string form.
 */
public class SymbolicValue {

    /**
     * toString returns this string itself, so it may be null.
     */
    private String _value;

    public SymbolicValue(String v) {
        _value = v;
    }

    public String value() {
        return _value;
    }

    @Override
    public String toString() {
        return _value;
    }
}
