/*
 * Builds namespace quotas from a quota XML element. Each "inherited" child becomes an inherited
 * quota that reads its own namespace from the XML. The element itself becomes a non-inherited
 * quota for the given namespace, but only when it has a "used" value.
 */
package arc.mf.model.quota;

import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;
import arc.mf.model.asset.namespace.Namespace;

import java.util.ArrayList;
import java.util.Collection;

public class NamespaceQuota extends Quota {

    private String _ns;

    public NamespaceQuota(Namespace ns, XmlElement xe) throws Throwable {
        super(xe, false);
        _ns = ns.path();
    }

    public NamespaceQuota(XmlElement xe) throws Throwable {
        super(xe, true);
        _ns = xe.value("namespace");
    }

    public String quotaObject() {
        return _ns;
    }

    public static Collection<Quota> create(Namespace ns, XmlElement xe) throws Throwable {

        if (xe == null) {
            return null;
        }
        Collection<Quota> qs = xe.elements("inherited", new Transformer<XmlElement, Quota>() {
            @Override
            protected Quota doTransform(XmlElement xe) throws Throwable {
                return new NamespaceQuota(xe);
            }
        });
        // A missing "used" reads as -1, meaning the element holds no quota of its own; an element
        // with only inherited children gives a list without a main entry.
        boolean hasMainQuota = xe.longValue("used", -1) != -1;
        // The null check covers having no inherited children: a list is made only when the main
        // quota must be added, and otherwise null is returned.
        if (qs == null && hasMainQuota) {
            qs = new ArrayList<Quota>(1);
        }
        if (hasMainQuota) {
            qs.add(new NamespaceQuota(ns, xe));
        }
        return qs;
    }
}
