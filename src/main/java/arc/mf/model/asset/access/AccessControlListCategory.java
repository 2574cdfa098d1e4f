/*
 * Names the ACL permission categories by the XML element names used for them. category maps a name
 * back to its constant ignoring case; for example, "Asset-Content" gives ASSET_CONTENT. It returns
 * null for a name it does not know.
 */
package arc.mf.model.asset.access;

public enum AccessControlListCategory {

    NAMESPACE("namespace"), ASSET("asset"), ASSET_CONTENT("asset-content"), DOCUMENT("document");

    private String _elementName;

    private AccessControlListCategory(final String elementName) {
        _elementName = elementName;
    }

    public String elementName() {
        return _elementName;
    }

    static public AccessControlListCategory category(String value) {
        AccessControlListCategory[] cs = AccessControlListCategory.values();
        for (AccessControlListCategory c : cs) {
            if (c.elementName().equalsIgnoreCase(value)) {
                return c;
            }
        }
        return null;
    }

    public static AccessControlListCategory defaultValue() {

        return NAMESPACE;
    }

}
