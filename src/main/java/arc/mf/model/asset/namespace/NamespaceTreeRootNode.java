/*
 * A root tree node that, after the base constructor adorns from the ref's flags, resolves the
 * namespace and re-runs the ACL and hidden passes with the resolved values. The scheduled-events
 * icon keeps the ref's flag.
 */
package arc.mf.model.asset.namespace;

import arc.mf.client.util.Fuzzy;
import arc.mf.object.ObjectResolveHandler;

public class NamespaceTreeRootNode extends NamespaceTreeNode {

    public NamespaceTreeRootNode(final NamespaceTreeRef ns, boolean readOnly, final NamespaceAdorner nsa) {

        super(ns, readOnly, nsa);

        /*
         * Update the ACL and visibility adornments from the resolved namespace.
         */
        ns.resolve(new ObjectResolveHandler<Namespace>() {

            @Override
            public void resolved(Namespace ns) {

                // A null resolution leaves the adornments set by the base constructor unchanged.
                if (ns != null) {
                    addOrRemoveACLAdornment(ns.hasACL() ? Fuzzy.YES : Fuzzy.NO, nsa);
                    addOrRemoveHiddenAdornment(ns.hasRestrictedVisibility(), nsa);
                }
            }
        });

    }

}
