/*
 * Names a data store with an optional type, which is null when built from a name alone; toString
 * yields only the name.
 */
package arc.mf.model.asset.store;

public class DataStoreRef {
    private String _name;
    private String _type;

    public DataStoreRef(String name) {
        _name = name;
        _type = null;
    }

    public DataStoreRef(String name, String type) {
        _name = name;
        _type = type;
    }

    public String name() {
        return _name;
    }

    public String type() {
        return _type;
    }

    @Override
    public String toString() {
        return _name;
    }
}
