/*
 * Counts namespace content with asset.namespace.count for one namespace or several, asking for
 * acount as well. Both values are returned as a NamespaceContentStatistics. Each constructor sets
 * one field and leaves the other null.
 */
package arc.mf.model.asset.namespace.messages;

import arc.mf.client.util.ListUtil;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.namespace.NamespaceContentStatistics;
import arc.mf.model.asset.namespace.NamespaceRef;
import arc.mf.object.ObjectMessage;

import java.util.List;

/**
 * Returns content statistics for a namespace or a list of namespaces.
 * 
 */
public class GetContentStatistics extends ObjectMessage<NamespaceContentStatistics> {

    private NamespaceRef _ns;
    /**
     * Set only by the list constructor; it has no access modifier.
     */
    List<NamespaceRef> _nsRefs;

    public GetContentStatistics(NamespaceRef ns) {

        _ns = ns;
    }

    public GetContentStatistics(List<NamespaceRef> nsRefs) {

        _nsRefs = nsRefs;
    }

    @Override
    protected String idToString() {

        // The list constructor leaves _ns null, so its identifier is the fixed label
        // "NamespaceGroup".
        if (_ns == null) {
            return "NamespaceGroup";
        }
        return _ns.name();
    }

    @Override
    protected NamespaceContentStatistics instantiate(XmlElement xe) throws Throwable {

        // count and acount are both read as longs from the reply.
        return new NamespaceContentStatistics(xe.longValue("count"), xe.longValue("acount"));
    }

    @Override
    protected void messageServiceArgs(XmlWriter w) {

        // The list constructor needs a list that ListUtil reports as non-empty, because an empty
        // one falls through to _ns, which that constructor leaves null.
        if (ListUtil.isEmpty(_nsRefs)) {
            w.add("namespace", _ns.path());
        } else {
            for (NamespaceRef ns : _nsRefs) {
                w.add("namespace", ns.path());
            }
        }
        // Asks for acount, which instantiate reads back as the second statistic.
        w.add("acount", true);
    }

    @Override
    protected String messageServiceName() {

        return "asset.namespace.count";
    }

    @Override
    protected String objectTypeName() {

        return "Collection";
    }

}
