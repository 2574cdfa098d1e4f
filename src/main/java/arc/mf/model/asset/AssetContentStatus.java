/*
 * Parses a content status from one element: the "state" value and its "to" attribute are combined
 * by ContentState.status, the estimated retrieval time comes from "state/ert" with 0 when absent,
 * and "error" holds any error text.
 */
package arc.mf.model.asset;

import arc.mf.client.xml.XmlElement;

public class AssetContentStatus {

    private ContentState _state;
    private double _ert;
    private String _error;

    public AssetContentStatus(XmlElement xe) throws Throwable {
        String state = xe.value("state");
        _state = ContentState.status(state, xe.value("state/@to"));
        _ert = xe.doubleValue("state/ert", 0);
        _error = xe.value("error");
    }

    public ContentState state() {
        return _state;
    }

    public double estimatedRetrievalTime() {
        return _ert;
    }

    public String error() {
        return _error;
    }

}
