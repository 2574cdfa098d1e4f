/*
 * Two counts, namespaces and assets, fixed at construction; the zero initialisers are always
 * overwritten by the constructor.
 */
package arc.mf.model.asset.namespace;

public class NamespaceContentStatistics {

    private long _nbNamespaces = 0;
    private long _nbAssets = 0;

    public NamespaceContentStatistics(long nbNamespaces, long nbAssets) {

        _nbNamespaces = nbNamespaces;
        _nbAssets = nbAssets;
    }

    public long nbNamespaces() {

        return _nbNamespaces;
    }

    public long nbAssets() {

        return _nbAssets;
    }
}
