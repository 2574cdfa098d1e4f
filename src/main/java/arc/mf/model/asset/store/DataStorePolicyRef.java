/*
 * Names a data store policy with an optional type; the one-argument constructor leaves the type
 * null.
 */
package arc.mf.model.asset.store;

public class DataStorePolicyRef {
    private String _name;
    private String _type;

    public DataStorePolicyRef(String name) {
        _name = name;
        _type = null;
    }

    public DataStorePolicyRef(String name, String type) {
        _name = name;
        _type = type;
    }

    public String name() {
        return _name;
    }

    public String type() {
        return _type;
    }
}
