package arc.mf.object;

import arc.mf.client.Output;
import arc.mf.client.ServerRoute;
import arc.mf.client.ServiceContext;
import arc.mf.client.ServiceRequest;
import arc.mf.client.util.ThrowableUtil;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.session.ServiceResponseHandler;
import arc.mf.session.Session;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base class for a reference to an ordered collection on the server, resolved by ranges of members
 * [start, end). How a range is fetched depends on the subclass:
 * <ul>
 * <li>canResolveEntireCollection(): the service returns the whole collection in one reply. It is
 * fetched once (start 0, size 0) and every range is served from it.</li>
 * <li>supportsPaging(): members are fetched and kept in pages of defaultPagingSize(); a range only
 * fetches the pages it lacks.</li>
 * <li>otherwise the range is asked for as it is (start, end - start), and the handler gets the
 * members of the reply, which is the whole collection where the service does not page. The last
 * range is kept until reset.</li>
 * </ul>
 * Only one request is in flight at a time: later resolves wait and are replayed when it
 * completes. A failed request gives the handler null.
 */
public abstract class OrderedCollectionRef<T> {

    /**
     * The size argument that asks for the entire collection.
     */
    private static final int ALL = 0;

    /**
     * A resolve that arrived while a request was in flight, replayed when it completes.
     */
    private static class Pending<T> {

        private long _start;
        private long _end;
        private CollectionResolveHandler<T> _rh;

        public Pending(long start, long end, CollectionResolveHandler<T> rh) {
            _start = start;
            _end = end;
            _rh = rh;
        }
    }

    private List<T> _all;
    private Map<Long, List<T>> _pages;
    private List<T> _range;
    private long _rangeStart;
    private long _rangeEnd;
    /**
     * -1 while unknown.
     */
    private long _total;
    /**
     * One past the highest member position seen so far; it only grows.
     */
    private long _known;
    private boolean _countMembers;
    private ServiceRequest _request;
    private List<Pending<T>> _queued;

    public OrderedCollectionRef() {
        _countMembers = false;
        clear();
    }

    /**
     * A collection whose members are known already: it is resolved without asking the server
     * until reset.
     */
    public OrderedCollectionRef(List<T> members) {
        this();
        // With _all set, cachedRange serves every range from these members.
        _all = members;
        _total = members.size();
    }

    /**
     * Whether requests ask the server to count the members, so that totalNumberOfMembers() is
     * exact.
     */
    public boolean countMembers() {
        return _countMembers;
    }

    public void setCountMembers(boolean countMembers) {
        _countMembers = countMembers;
    }

    /**
     * The number of members: exact when the collection was counted or its end was reached,
     * otherwise the number of members known so far.
     */
    public long totalNumberOfMembers() {
        return _total >= 0 ? _total : _known;
    }

    /**
     * True if the entry is among the members resolved so far.
     */
    public boolean cached(T entry) {
        if (_all != null && _all.contains(entry)) {
            return true;
        }
        if (_range != null && _range.contains(entry)) {
            return true;
        }
        for (List<T> page : _pages.values()) {
            if (page.contains(entry)) {
                return true;
            }
        }
        return false;
    }

    public boolean canResolveEntireCollection() {
        return false;
    }

    public boolean supportsPaging() {
        return false;
    }

    /**
     * The number of members in a page when paging.
     */
    public int defaultPagingSize() {
        return 100;
    }

    public ServerRoute serverRoute() {
        return null;
    }

    public String idToString() {
        return referentTypeName();
    }

    public void resolve(long start, long end, CollectionResolveHandler<T> rh) {
        // While a request is in flight, resolves queue and run in order after it, often then from
        // the cache.
        if (_request != null) {
            if (_queued == null) {
                _queued = new ArrayList<Pending<T>>(2);
            }
            _queued.add(new Pending<T>(start, end, rh));
            return;
        }
        List<T> ms = cachedRange(start, end);
        if (ms != null) {
            try {
                rh.resolved(ms);
            } catch (Throwable t) {
                // resolve declares no exceptions, so a handler's throwable is passed on unchecked.
                ThrowableUtil.rethrowAsUnchecked(t);
            }
            return;
        }
        fetch(start, end, rh);
    }

    /**
     * Aborts the pending request; the resolves waiting behind it get null.
     */
    public void cancel() {
        if (_request != null) {
            _request.abort();
            _request = null;
        }
        if (_queued != null) {
            List<Pending<T>> queued = _queued;
            _queued = null;
            for (Pending<T> p : queued) {
                try {
                    p._rh.resolved(null);
                } catch (Throwable t) {
                    ThrowableUtil.rethrowAsUnchecked(t);
                }
            }
        }
    }

    /**
     * Cancels any pending request and forgets the members, so the next resolve asks the server.
     */
    public void reset() {
        cancel();
        clear();
    }

    private void clear() {
        _all = null;
        _pages = new HashMap<Long, List<T>>();
        _range = null;
        _total = -1;
        _known = 0;
    }

    /**
     * The members of the range when they are all known, otherwise null.
     */
    private List<T> cachedRange(long start, long end) {
        if (_all != null) {
            // Clamped to the members, e.g. with 10 members [8, 20) gives members 8 and 9.
            int from = (int) Math.min(start, _all.size());
            int to = (int) Math.max(from, Math.min(end, _all.size()));
            return new ArrayList<T>(_all.subList(from, to));
        }
        if (supportsPaging()) {
            int ps = defaultPagingSize();
            // With the total known, pages past the end are not required.
            if (_total >= 0 && end > _total) {
                end = _total;
            }
            List<T> ms = new ArrayList<T>();
            // Visits every page that starts before end, e.g. with pages of 100, [150, 320) visits
            // pages 1, 2 and 3.
            for (long p = start / ps; p * ps < end; p++) {
                List<T> page = _pages.get(p);
                if (page == null) {
                    return null;
                }
                // The part of the page inside the range: page 1 from 50 to 100, page 3 from 0 to
                // 20.
                int from = (int) Math.max(start - p * ps, 0);
                int to = (int) Math.min(end - p * ps, page.size());
                for (int i = from; i < to; i++) {
                    ms.add(page.get(i));
                }
                // A short page is the last one.
                if (page.size() < ps) {
                    break;
                }
            }
            return ms;
        }
        // Without paging, only the very same range is served from the cache.
        if (_range != null && _rangeStart == start && _rangeEnd == end) {
            return _range;
        }
        return null;
    }

    private void fetch(final long start, final long end, final CollectionResolveHandler<T> rh) {
        final long rs;
        final int size;
        if (canResolveEntireCollection()) {
            rs = 0;
            size = ALL;
        } else if (supportsPaging()) {
            // From the first to the last missing page of the range.
            int ps = defaultPagingSize();
            long first = start / ps;
            // An empty range (end not after start) asks for its first page alone.
            long last = end > start ? (end - 1) / ps : first;
            // Trims pages already held from both ends only; held pages between missing ones are
            // fetched again. E.g. pages of 100, [0, 400), pages 0 and 3 held: fetch from 100, size
            // 200.
            while (first < last && _pages.containsKey(first)) {
                first++;
            }
            while (last > first && _pages.containsKey(last)) {
                last--;
            }
            rs = first * ps;
            // An open-ended range (e.g. to Long.MAX_VALUE) asks for as many as a size can say.
            size = (int) Math.min((last - first + 1) * ps, Integer.MAX_VALUE);
        } else {
            rs = start;
            size = (int) Math.min(end - start, Integer.MAX_VALUE);
        }
        XmlStringWriter w = new XmlStringWriter();
        resolveServiceArgs(w, rs, size, countMembers());
        _request = Session.execute(new ServiceContext("Resolving " + referentTypeName()), serverRoute(),
                resolveServiceName(), w.document(), null, 0, new ServiceResponseHandler() {

                    @Override
                    public void processResponse(XmlElement xe, List<Output> outputs) throws Throwable {
                        // Cleared before the handler, so a resolve from it is not queued; the
                        // finally replays the queue even when the handler throws.
                        _request = null;
                        try {
                            if (xe == null) {
                                // A failed request caches nothing.
                                rh.resolved(null);
                                return;
                            }
                            loaded(xe, start, end, rs, size);
                            rh.resolved(cachedRange(start, end));
                        } finally {
                            replayQueued();
                        }
                    }
                }, true);
    }

    private void loaded(XmlElement xe, long start, long end, long rs, int size) throws Throwable {
        List<T> ms = new ArrayList<T>();
        for (String name : objectElementNames()) {
            List<XmlElement> es = xe.elements(name);
            if (es != null) {
                for (XmlElement e : es) {
                    T m = instantiate(e);
                    // A subclass may skip an element by instantiating it as null.
                    if (m != null) {
                        ms.add(m);
                    }
                }
            }
        }
        if (size == ALL) {
            _all = ms;
            _total = ms.size();
            return;
        }
        // The server's count is read only from a counting request.
        long total = countMembers() ? total(xe) : -1;
        if (total < 0) {
            // E.g. 1000 members returned for 100 asked: the whole collection, so 1000.
            if (ms.size() > size) {
                // The service ignored the range and gave the whole collection.
                total = ms.size();
            } else if (ms.size() < size) {
                // A short reply reached the end, e.g. 40 returned for 100 asked from 200 gives a
                // total of 240. A full reply leaves the total unknown.
                total = rs + ms.size();
            }
        }
        if (total >= 0) {
            _total = total;
        }
        _known = Math.max(_known, ms.size() > size ? ms.size() : rs + ms.size());
        if (supportsPaging()) {
            int ps = defaultPagingSize();
            long first = rs / ps;
            // Splits the reply into pages from the page at rs; a short page is the last. With
            // pages of 100, 150 members give a page of 100 and one of 50. An empty page at the
            // exact end is kept, marking the end.
            for (int k = 0; k * ps <= ms.size() && k * ps < size; k++) {
                int from = k * ps;
                int to = Math.min(from + ps, ms.size());
                _pages.put(first + k, new ArrayList<T>(ms.subList(from, to)));
                if (to - from < ps) {
                    break;
                }
            }
        } else {
            // Kept under the range asked for, not the range sent, so cachedRange matches the same
            // resolve.
            _range = ms;
            _rangeStart = start;
            _rangeEnd = end;
        }
    }

    private void replayQueued() {
        if (_queued != null) {
            List<Pending<T>> queued = _queued;
            _queued = null;
            for (Pending<T> p : queued) {
                // The first replay that must fetch starts a request; the replays after it queue
                // again behind it.
                resolve(p._start, p._end, p._rh);
            }
        }
    }

    /**
     * Writes the arguments asking for size members from start (0-based); a size of 0 asks for the
     * entire collection.
     */
    protected abstract void resolveServiceArgs(XmlStringWriter w, long start, int size, boolean count);

    protected abstract String resolveServiceName();

    protected abstract T instantiate(XmlElement xe) throws Throwable;

    protected abstract String referentTypeName();

    /**
     * The paths, relative to the reply, of the elements that are the members.
     */
    protected abstract String[] objectElementNames();

    /**
     * The number of members, read from the reply of a counting request; -1 if the reply does not
     * say.
     */
    protected long total(XmlElement xe) throws Throwable {
        // -1 when the reply has no cursor/total.
        return xe.longValue("cursor/total", -1L);
    }

}
