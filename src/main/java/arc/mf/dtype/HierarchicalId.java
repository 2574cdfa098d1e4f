/*
 * Represents a dotted numeric path such as 1.2.3 as an array of long components, one per level,
 * with the root at index 0. Ids are built by adding a leaf to a parent, by parsing text (splitting
 * at the last dot and parsing the prefix recursively), or directly from an array. Ordering
 * compares component by component. A shorter id that is a prefix of a longer one sorts first, so a
 * parent comes before its descendants. setLeaf and prepend change an id in place.
 */
package arc.mf.dtype;

import arc.mf.client.util.StringTokenizer;

/**
 * Class representing a hierarchical object ID as a hierarchical number.
 * 
 */
public class HierarchicalId implements Comparable {

    /**
     * Extends Throwable directly, so it is a checked exception that callers of parse must catch or
     * declare.
     */
    public static class ExNotHierarchicalId extends Throwable {

        public ExNotHierarchicalId(String id) {

            super("Expected hierarchical identifier of the form: N.N.N - found: " + id);
        }
    }

    public static final char DOT = '.';

    /**
     * Components from root to leaf; leaf, parent and hashCode read this array as non-empty.
     */
    private long[] _ids;

    public HierarchicalId(long id) {

        _ids = new long[1];
        _ids[0] = id;
    }

    /**
     * A null parent yields a one-level id. Otherwise the parent's components are copied and id
     * becomes the new leaf, so parent 1.2 with 7 gives 1.2.7 and leaves the parent unchanged.
     */
    public HierarchicalId(HierarchicalId pid, long id) {

        if (pid == null) {
            _ids = new long[1];
            _ids[0] = id;
        } else {
            long[] pids = pid.toArray();

            _ids = new long[pids.length + 1];
            for (int i = 0; i < pids.length; i++) {
                _ids[i] = pids[i];
            }
            _ids[_ids.length - 1] = id;
        }
    }

    /**
     * Keeps the given array itself, so later writes to that array show through this id.
     */
    public HierarchicalId(long[] ids) {

        _ids = ids;
    }

    /**
     * Returns the internal array, not a copy; writing to it alters this id and any id sharing the
     * array.
     */
    public long[] toArray() {

        return _ids;
    }

    public long get(int idx) {

        return _ids[idx];
    }

    public long leaf() {

        return (_ids[depth() - 1]);
    }

    public void setLeaf(long id) {

        _ids[depth() - 1] = id;
    }

    /**
     * Builds a child whose leaf is Long.MAX_VALUE. compareTo places it after 1.2 itself and after
     * every descendant of 1.2 whose third component is below Long.MAX_VALUE, for example 1.2.5.8.
     */
    public HierarchicalId max() {

        long[] ids = this.toArray();
        long[] mids = new long[ids.length + 1];
        for (int i = 0; i < ids.length; i++) {
            mids[i] = ids[i];
        }
        mids[mids.length - 1] = Long.MAX_VALUE;
        return new HierarchicalId(mids);
    }

    public boolean equals(Object o) {

        if (o == null) {
            return false;
        }

        HierarchicalId oid = (HierarchicalId) o;

        // Depths are compared first so the loop below can index both arrays with the same bound.
        if (depth() != oid.depth()) {
            return false;
        }

        long[] aa = this.toArray();
        long[] ab = oid.toArray();

        for (int i = 0; i < aa.length; i++) {
            if (aa[i] != ab[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns a negative value if this < o, 0 if this == o or a positive value if this > o.
     * 
     */
    public int compareTo(Object o) {

        HierarchicalId oid = (HierarchicalId) o;

        // Only the shared prefix is compared; if it matches, the depth difference decides. So 1.2
        // against 1.2.3 gives -1 and equal ids give 0.
        int size = (depth() < oid.depth()) ? depth() : oid.depth();

        long[] aa = this.toArray();
        long[] ab = oid.toArray();

        for (int i = 0; i < size; i++) {
            if (aa[i] != ab[i]) {
                if (aa[i] < ab[i]) {
                    return -1;
                }
                return 1;
            }
        }
        return depth() - oid.depth();
    }

    public int depth() {

        return _ids.length;
    }

    public boolean isDescendantOf(HierarchicalId cid) {

        // An id is not its own descendant: equal depth fails here. A deeper id must match every
        // component of cid, so 1.2.3 is a descendant of 1.2 but 1.3.1 is not.
        if (depth() <= cid.depth()) {
            return false;
        }

        long[] aa = this.toArray();
        long[] ba = cid.toArray();

        for (int i = 0; i < ba.length; i++) {
            if (aa[i] != ba[i]) {
                return false;
            }
        }
        return true;
    }

    public HierarchicalId parent() {

        // A top-level id has no parent and yields null.
        if (_ids.length == 1) {
            return null;
        }

        long[] ids = new long[_ids.length - 1];
        for (int i = 0; i < (_ids.length - 1); i++) {
            ids[i] = _ids[i];
        }
        return new HierarchicalId(ids);
    }

    /**
     * Used to return the portion of this id without the parent prefix. Returns null if the prefix covers the
     * whole id.
     * 
     * @param length
     *            the prefix length to chop off
     * @return the id without the specified prefix
     */
    public HierarchicalId withoutPrefix(int length) {

        // A zero prefix returns a new wrapper over the same array, so both ids share their
        // components.
        if (length == 0) {
            return new HierarchicalId(this.toArray());
        }

        long[] pids = this.toArray();

        if (pids.length == length) {
            return null;
        }

        long[] ids = new long[pids.length - length];
        for (int i = 0, j = length; i < ids.length; i++) {
            ids[i] = pids[j++];
        }
        return new HierarchicalId(ids);
    }

    /**
     * Prepend a prefix to this id.
     */
    public void prepend(HierarchicalId id) {

        long[] pids = id.toArray();

        long[] ids = new long[pids.length + _ids.length];
        int i = 0;
        for (int j = 0; j < pids.length; j++) {
            ids[i++] = pids[j];
        }
        for (int j = 0; j < _ids.length; j++) {
            ids[i++] = _ids[j];
        }
        // The field gets a new array rather than a changed one, so arrays handed out earlier by
        // toArray keep the old components.
        _ids = ids;
    }

    public int hashCode() {

        // Hashes on the root component only, so equal ids always hash alike, while ids such as 1.2
        // and 1.3 collide.
        return (int) (_ids[0] % Integer.MAX_VALUE);
    }

    public String toString() {

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < _ids.length; i++) {
            if (i > 0) {
                sb.append(DOT);
            }
            sb.append(_ids[i]);
        }
        return sb.toString();
    }

    public static boolean isValid(String id) {

        boolean wantDot = false;
        String dot = String.valueOf(DOT);
        // Dot tokens are checked separately from number tokens, and wantDot makes them alternate.
        // In 1..2 the second dot arrives while wantDot is false, so the check fails.
        StringTokenizer t = new StringTokenizer(id, dot, true);
        while (t.hasMoreTokens()) {
            String idp = t.nextToken();
            if (idp.equals(dot)) {
                if (!wantDot) {
                    return false;
                }
                wantDot = false;
            } else {
                if (!isNumber(idp)) {
                    return false;
                }
                wantDot = true;
            }
        }
        return true;
    }

    private static boolean isNumber(String id) {

        // Accepts only characters for which Character.isDigit holds, so a sign character makes the
        // part invalid.
        for (int i = 0; i < id.length(); i++) {
            if (!Character.isDigit(id.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Unlike parseNe, this throws ExNotHierarchicalId for text that does not parse; null input
     * still gives null.
     */
    public static HierarchicalId parse(String id) throws Throwable {

        if (id == null) {
            return null;
        }

        HierarchicalId cid = parseNe(id);

        if (cid == null) {
            throw new ExNotHierarchicalId(id);
        }
        return cid;
    }

    public static HierarchicalId parseNe(String id) {

        if (id == null) {
            return null;
        }

        return parseId(id);
    }

    /**
     * Splits at the last dot and parses the prefix recursively as the parent. A part that does not
     * parse, such as an empty part from "1..2", makes the whole result null.
     */
    private static HierarchicalId parseId(String id) {

        HierarchicalId pid = null;
        int idx = id.lastIndexOf(DOT);
        if (idx != -1) {
            pid = parseId(id.substring(0, idx));
            if (pid == null) {
                return null;
            }
            id = id.substring(idx + 1);
        }

        try {
            // Long.parseLong throws on an empty, non-numeric or out-of-range part. The catch turns
            // that into null, which the recursive caller passes upward.
            long iid = Long.parseLong(id);

            return new HierarchicalId(pid, iid);
        } catch (Throwable t) {
            return null;
        }
    }
}
