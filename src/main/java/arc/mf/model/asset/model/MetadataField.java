/*
 * Describes one field of a metadata block by a path whose first segment, before the first '/',
 * names the document type and whose remainder names an element within that document. docType,
 * elementPath and isFullDoc all split the path at that first slash, and each needs a non-null
 * path.
 */
package arc.mf.model.asset.model;

import arc.mf.client.xml.XmlElement;

public class MetadataField {

    private String _label;
    private String _xpath;
    private boolean _readOnly;
    private boolean _excluded;

    public MetadataField(String xpath) {
        _xpath = xpath;
    }

    public MetadataField(String xpath, String label) {
        _xpath = xpath;
        _label = label;
    }

    public MetadataField(XmlElement fe) throws Throwable {
        _label = fe.value("label");
        // The element's own text wins, and the "xpath" child is used only when that text is null.
        _xpath = fe.value() == null ? fe.value("xpath") : fe.value();
        _readOnly = fe.booleanValue("read-only", false);
        _excluded = fe.booleanValue("exclude", false);
    }

    public String label() {
        return _label;
    }

    public void setLabel(String label) {
        _label = label;
    }

    public String xpath() {
        return _xpath;
    }

    public void setXpath(String xpath) {
        _xpath = xpath;
    }

    public boolean readOnly() {
        return _readOnly;
    }

    public boolean excluded() {
        return _excluded;
    }

    public String docType() {
        // For example, "d:x/a/b" gives docType "d:x" and elementPath "a/b". A plain "d:x" gives
        // docType "d:x", elementPath null, and isFullDoc true.
        int i = _xpath.indexOf("/");
        if (i == -1) {
            return _xpath;
        }
        return _xpath.substring(0, i);
    }

    public String elementPath() {
        int i = _xpath.indexOf("/");
        if (i == -1) {
            return null;
        }
        return _xpath.substring(i + 1);
    }

    public boolean isFullDoc() {
        return (_xpath.indexOf("/") == -1);
    }

}
