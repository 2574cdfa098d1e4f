/*
 * Wraps a hierarchical numeric identifier that parseCiteableId limits to at most two levels. The
 * subset-member methods append one extra level holding 1 or Long.MAX_VALUE, giving the lowest and
 * highest child ids these methods can build beneath this one.
 */
package arc.mf.dtype;

public class ReplicaId extends HierarchicalId {

    public static class ExNotReplicaId extends Throwable {
        public ExNotReplicaId(String id) {
            super("Expected replica identifier of the form: N.N - found: " + id);
        }
    }

    public ReplicaId(ReplicaId pid, long id) {
        super(pid, id);
    }

    public ReplicaId(long id) {
        super(new long[] { id });
    }

    public ReplicaId(long[] ids) {
        super(ids);
    }

    public ReplicaId(HierarchicalId id) {
        super(id.toArray());
    }

    /**
     * A depth-one id has no parent and yields null; for 7.2 the result is 7.
     */
    public ReplicaId parentId() {
        if (depth() == 1) {
            return null;
        }
        return new ReplicaId(parent());
    }

    public ReplicaId minSubsetMember() throws Throwable {
        long[] pa = toArray();
        long[] ids = new long[pa.length + 1];
        System.arraycopy(pa, 0, ids, 0, pa.length);
        // For id 7 this yields 7.1; maxSubsetMember yields 7 followed by Long.MAX_VALUE.
        ids[pa.length] = 1;
        return new ReplicaId(ids);
    }

    public ReplicaId maxSubsetMember() throws Throwable {
        long[] pa = toArray();
        long[] ids = new long[pa.length + 1];
        System.arraycopy(pa, 0, ids, 0, pa.length);
        ids[pa.length] = Long.MAX_VALUE;
        return new ReplicaId(ids);
    }

    public static ReplicaId parseCiteableId(String id) throws Throwable {
        if (id == null) {
            return null;
        }
        HierarchicalId cid = HierarchicalId.parseNe(id);
        if (cid == null) {
            throw new ExNotReplicaId(id);
        }
        // Ids deeper than two levels, such as "7.2.1", are rejected; a null input returns null
        // instead of throwing.
        if (cid.depth() > 2) {
            throw new ExNotReplicaId(id);
        }
        return new ReplicaId(cid);
    }
}
