/*
 * Holds an optional list of licences and an export-files flag, and writes the list inside a
 * licences element. Both constructors start the flag at true. describeAsXml never writes the flag,
 * which can be read only through exportFiles().
 */
package arc.mf.model.asset.export;

import arc.mf.client.xml.XmlWriter;

import java.util.ArrayList;
import java.util.List;

public class AssetLicences {

    public static final String LICENCES = "licences";

    public static final String LICENCE_EXPORT = "export-files";

    private boolean _export;

    private List<AssetLicence> _licences;

    /**
     * Starts with a null list, so hasLicences is false until a licence is added or a list is set.
     */
    public AssetLicences() {
        this(null);
    }
    
    public AssetLicences(List<AssetLicence> licences){
        _export = true;
        _licences  = licences;
    }

    public boolean exportFiles() {
        return _export;
    }

    public AssetLicences setExportFiles(boolean export) {
        _export = export;
        return this;
    }

    /**
     * An empty list also counts as having licences, and describeAsXml then writes an empty
     * licences element.
     */
    public boolean hasLicences() {
        if (licences() != null) {
            return true;
        }
        return false;
    }

    public List<AssetLicence> licences() {
        return _licences;
    }

    /**
     * A null licence is ignored. The list is created on first use; otherwise the licence is
     * appended to the list object passed in through the constructor or setLicences. Returns this
     * for chaining.
     */
    public AssetLicences addLicence(AssetLicence licence) {
        if (licence == null) {
            return this;
        }
        if (_licences == null) {
            _licences = new ArrayList<AssetLicence>();
        }
        _licences.add(licence);
        return this;
    }

    public AssetLicences setLicences(List<AssetLicence> licences) {
        _licences = licences;
        return this;
    }

    public void describeAsXml(XmlWriter w) {
        if (w == null) {
            return;
        }

        if (hasLicences()) {
            w.push(LICENCES);
            for (AssetLicence l : licences()) {
                l.describeAsXml(w);
            }
            w.pop();
        }
    }
}
