package arc.mf.dtype;

/**
 * A hierarchical citeable identifier.
 *
 */
public class CiteableId extends HierarchicalId {

    /**
     * Exception thrown if a citeable ID cannot be parsed.
     */
    @SuppressWarnings("serial")
    public static class ExNotCiteableId extends Throwable {

        /**
         * This extends Throwable rather than Exception, so callers must catch Throwable to handle
         * it.
         */
        public ExNotCiteableId(String id) {
            super("Expected citeable identifier of the form: N.N.N - found: " + id);
        }
    }

    /**
     * Create a citeable id relative to a parent id.
     * 
     * @param pid
     * @param id
     */
    public CiteableId(CiteableId pid, long id) {
        super(pid, id);
    }

    /**
     * Create a top level citeable id.
     * 
     * @param id
     */
    public CiteableId(long id) {
        super(new long[] { id });
    }

    /**
     * Create a general citeable id.
     * 
     * @param ids
     */
    public CiteableId(long[] ids) {
        super(ids);
    }

    /**
     * A convenience constructor for messing with citeable identifiers.
     * 
     * @param id
     */
    public CiteableId(HierarchicalId id) {
        super(id.toArray());
    }

    /**
     * Get the parent, or null if this is a top level ID.
     * 
     * @return
     */
    public CiteableId parentId() {
        // A depth-1 id has no parent. A deeper id wraps parent() in a new CiteableId, so 1.2.3
        // gives 1.2.
        if (depth() == 1) {
            return null;
        }
        return new CiteableId(parent());
    }

    /**
     * Construct the minimum possible citeable ID of which this is a strict prefix.
     * 
     * @return
     * @throws Throwable
     */
    public CiteableId minSubsetMember() throws Throwable {
        // Appends 1 as a new last component, so 1.2 gives 1.2.1. The new id is always one level
        // deeper than this one.
        long[] pa = toArray();
        long[] ids = new long[pa.length + 1];
        System.arraycopy(pa, 0, ids, 0, pa.length);
        ids[pa.length] = 1;
        return new CiteableId(ids);
    }

    /**
     * Construct the maximum possible citeable ID of which this is a strict prefix.
     * 
     * @return
     * @throws Throwable
     */
    public CiteableId maxSubsetMember() throws Throwable {
        long[] pa = toArray();
        long[] ids = new long[pa.length + 1];
        System.arraycopy(pa, 0, ids, 0, pa.length);
        // Appends Long.MAX_VALUE, so 1.2 gives 1.2.9223372036854775807, the upper bound to pair
        // with minSubsetMember.
        ids[pa.length] = Long.MAX_VALUE;
        return new CiteableId(ids);
    }

    /**
     * Translate a String of the form N.N.N into a citeable identifier. Returns null for a null id.
     * 
     * @param id
     * @return
     * @throws Throwable
     */
    public static CiteableId parseCiteableId(String id) throws Throwable {
        // Null input gives null rather than throwing. A string that parseNe cannot read raises
        // ExNotCiteableId.
        if (id == null) {
            return null;
        }
        HierarchicalId cid = HierarchicalId.parseNe(id);
        if (cid == null) {
            throw new ExNotCiteableId(id);
        }
        return new CiteableId(cid);
    }
}
