/*
 * A plain holder for an asset reference, a display name and a query string. Both template tree
 * node types build one in object() and store their path() query as its path; setters allow each
 * part to be changed later.
 */
package arc.mf.model.asset.collection.template;

import arc.mf.model.asset.AssetRef;

public class LayoutNode {

    public static final String OBJECT_TYPE = "Node";

    private AssetRef _ar;
    private String _name;
    private String _path;

    public LayoutNode(AssetRef ar, String name, String path) {

        setAsset(ar);
        setName(name);
        setPath(path);
    }

    public String path() {

        return _path;
    }

    public void setPath(String path) {

        _path = path;
    }

    public String name() {

        return _name;
    }

    public void setName(String name) {

        _name = name;
    }

    public AssetRef asset() {

        return _ar;
    }

    public void setAsset(AssetRef ar) {

        _ar = ar;
    }
}
