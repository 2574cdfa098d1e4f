/*
 * Wraps a usage-statistics reply, reading its "count" child, or 0 when absent.
 */
package arc.mf.model.asset.document;

import arc.mf.client.xml.XmlElement;

public class DocumentUsageStatistics {

    private int _count;

    public DocumentUsageStatistics(XmlElement xe) throws Throwable {
        _count = xe.intValue("count", 0);
    }

    /**
     * True only for a positive count.
     */
    public boolean inUse() {
        if (_count > 0) {
            return true;
        }
        return false;
    }

    public int usageCount() {
        return _count;
    }
}
