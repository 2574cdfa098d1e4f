/*
 * Holds an ordered list of transcode operations, created on the first add, and writes them in
 * order inside a transcodes element.
 */
package arc.mf.model.asset.export;

import arc.mf.client.xml.XmlWriter;

import java.util.ArrayList;
import java.util.List;

public class AssetTranscodes {

    public final static String TRANSCODES = "transcodes";

    private List<AssetTranscode> _operations;

    /**
     * An empty list also counts, and then an empty transcodes element is written.
     */
    public boolean hasOperations() {
        if (operations() != null) {
            return true;
        }
        return false;
    }

    public List<AssetTranscode> operations() {
        return _operations;
    }

    /**
     * A null operation is ignored, and adding to a list set through setOperations appends to that
     * same list.
     */
    public void addOperation(AssetTranscode operation) {
        if (operation == null) {
            return;
        }
        if (_operations == null) {
            _operations = new ArrayList<AssetTranscode>();
        }
        _operations.add(operation);
    }

    public void setOperations(List<AssetTranscode> operations) {
        _operations = operations;
    }

    public void describeAsXml(XmlWriter w) {
        if (w == null) {
            return;
        }
        if (hasOperations()) {
            w.push(TRANSCODES);
            for (AssetTranscode o : operations()) {
                o.describeAsXml(w);
            }
            w.pop();
        }

    }

    public int numOperations() {
        // Returns 0 both for a null list and for an empty one.
        return _operations != null ? _operations.size() : 0;
    }

}
