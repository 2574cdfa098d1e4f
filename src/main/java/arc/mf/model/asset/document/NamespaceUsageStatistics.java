package arc.mf.model.asset.document;

import arc.mf.client.xml.XmlElement;

/**
 * How many document types of a metadata namespace are in use, read from the usage reply; a
 * missing count reads as zero, meaning not in use.
 */
public class NamespaceUsageStatistics {

    private int _count;

    public NamespaceUsageStatistics(XmlElement xe) throws Throwable {
        // A count that is present but not an integer throws NumberFormatException.
        _count = xe.intValue("count", 0);
    }

    public boolean inUse() {
        return _count > 0;
    }

    public int usageCount() {
        return _count;
    }
}
