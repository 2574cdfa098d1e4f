/*
 * A paged, lazily resolved set of assets backed by the asset.query service. The OrderedSetRef base
 * asks resolveServiceArgs for the where, idx, size and sort arguments and asks instantiate to turn
 * each result element into a T through the AssetRefFactory. The set can also count its members,
 * optionally polling progress with a GWT Timer, check whether it is empty, and download its
 * records as CSV or XML. The filter, the factory and the outstanding count request with its timer
 * are shared state. Any change to the filter resets the set, and reset and cancel also abort a
 * running count unless told not to.
 */
package arc.mf.model.asset;

import arc.mf.client.HasServerRoute;
import arc.mf.client.Output;
import arc.mf.client.ResponseHandler;
import arc.mf.client.ServerRoute;
import arc.mf.client.ServiceRequest;
import arc.mf.client.ServiceStatusHandler;
import arc.mf.client.ServiceTask;
import arc.mf.client.future.CompletedFuture;
import arc.mf.client.future.Future;
import arc.mf.client.util.ActionListener;
import arc.mf.client.util.StateChangeListener;
import arc.mf.client.util.ThrowableUtil;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.model.asset.filter.AssetSetFilter;
import arc.mf.model.asset.filter.HasSortOrder;
import arc.mf.model.asset.filter.SortOrder;
import arc.mf.model.service.ServiceTransform;
import arc.mf.object.CollectionResolveHandler;
import arc.mf.object.OrderedSetRef;
import arc.mf.session.ServiceResponseHandler;
import arc.mf.session.Session;

import com.google.gwt.user.client.Timer;

import java.util.List;

/**
 * A set of assets resolved through an asset query.
 * 
 * @param <T>
 *            - The class of Assets created from the results.
 */
public class AssetSetRef<T extends AssetRef> extends OrderedSetRef<T> {

    /**
     * Each constant carries four values: the output-format name sent to the server, a file
     * extension, its display text (returned by toString) and a default encoding. CSV defaults to
     * ISO-8859-1 and XML to UTF-8.
     */
    public static enum DownloadFormat {
        CSV("csv", "csv", "csv", "ISO-8859-1"), XML("xml", "xml", "xml",
                "UTF-8");

        private String _ext;
        private String _encoding;
        private String _desc;
        private String _format;

        DownloadFormat(String format, String ext, String desc, String encoding) {
            _ext = ext;
            _desc = desc;
            _encoding = encoding;
            _format = format;
        }

        public String extension() {
            return _ext;
        }

        public String defaultEncoding() {
            return _encoding;
        }

        public String toString() {
            return _desc;
        }

        public String format() {
            return _format;
        }
    }

    /**
     * Optional filter. When it is null the query has no where clause and the index starts at 1.
     */
    private AssetSetFilter _f;
    /**
     * Outstanding count request. It is non-null only between count() issuing it and its response,
     * its error or cancelCountRequest.
     */
    private ServiceRequest _cr;
    /**
     * Progress poller for the count request. It is created only when count() is given a sampling
     * period other than -1.
     */
    private CountTimer _ct;
    /**
     * Nesting depth of reset/cancel calls into the superclass. cancelCountRequest does nothing
     * while this is above zero.
     */
    private int _cancelCount;
    /**
     * Supplies query arguments, the result element name and instances. resolve, resolveServiceArgs
     * and objectElementNames use it directly, so it must be set before the set is resolved.
     */
    private AssetRefFactory<T> _df;

    /**
     * Page size reported by defaultPagingSize. It starts at 100 and is changed through
     * setPageSize.
     */
    private int _pageSize;

    /**
     * Create the asset set without a filter.
     * 
     * @param details
     */
    public AssetSetRef(AssetRefFactory<T> details) {
        this(null, details);
    }

    /**
     * Create the asset set for the assets matching the filter.
     * 
     * @param filter
     * @param details
     */
    public AssetSetRef(AssetSetFilter filter, AssetRefFactory<T> details) {
        _f = filter;
        _df = details;
        _pageSize = 100;
        _cr = null;
        _ct = null;
        _cancelCount = 0;
        if (filter != null) {
            // Every state change of the filter calls reset(), which also aborts any running count.
            filter.addChangeListener(new StateChangeListener() {

                @Override
                public void notifyOfChangeInState() {

                    reset();
                }
            });
        }
    }

    public AssetSetFilter filter() {

        return _f;
    }

    public void setDetails(AssetRefFactory<T> details) {

        _df = details;
    }

    /**
     * Replaces the filter without resetting the set and without attaching a change listener, so
     * later changes to the new filter do not reset the set.
     */
    public void setFilter(AssetSetFilter filter) {

        _f = filter;
    }

    /**
     * The route comes from the filter's container, and only when that container implements
     * HasServerRoute. With no filter, or any other kind of container, the route is null.
     */
    public ServerRoute serverRoute() {

        if (_f == null) {
            return null;
        }
        Object o = _f.container();
        if (o instanceof HasServerRoute) {
            return ((HasServerRoute) o).serverRoute();
        }
        return null;
    }

    protected String referentTypeName() {

        return "Asset Set";
    }

    protected String resolveServiceName() {

        return "asset.query";
    }

    /**
     * Result elements are read under the single top-level name that the factory gives.
     */
    protected String[] objectElementNames() {

        return new String[] { _df.topLevelElementName() };
    }

    public void reset() {

        reset(true);
    }

    /**
     * The counter is raised around super.reset() so that any cancelCountRequest reached while the
     * superclass resets is ignored. The finally block restores it even if reset throws. The count
     * is then aborted only when cancelCount is true.
     */
    public void reset(boolean cancelCount) {

        /*
         * Take care not to cancel any existing count operation before resetting
         */
        _cancelCount++;
        try {
            super.reset();
        } finally {
            _cancelCount--;
        }
        if (cancelCount) {
            cancelCountRequest();
        }
    }

    public void cancel() {

        cancel(true);
    }

    public void cancel(boolean cancelCount) {

        /*
         * Take care not to cancel any existing count operation before
         * cancelling.
         */
        _cancelCount++;
        try {
            super.cancel();
        } finally {
            _cancelCount--;
        }
        if (cancelCount) {
            cancelCountRequest();
        }
    }

    /**
     * The timer is aborted before the request so that no further status poll runs against a
     * request that has already been aborted.
     */
    private void cancelCountRequest() {

        /*
         * NOTE: If the request is in the process of being reset, to cancel
         * would prove very confusing.
         */
        if (_cancelCount > 0) {
            return;
        }
        if (_ct != null) {
            _ct.abort();
            _ct = null;
        }
        if (_cr != null) {
            _cr.abort();
            _cr = null;
        }
    }

    /**
     * When the factory will not execute, the handler receives null and no server call is made.
     * Anything the handler throws is rethrown unchecked.
     */
    public void resolve(long start, long end, CollectionResolveHandler<T> rh) {

        if (!_df.willExecute()) {
            try {
                rh.resolved(null);
            } catch (Throwable t) {
                ThrowableUtil.rethrowAsUnchecked(t);
            }
            return;
        }
        super.resolve(start, end, rh);
    }

    /**
     * Builds the query arguments for one page. With no filter the index is start+1. With a filter
     * it is shifted by the filter's start offset: for example, start 0 with startOffset 20 sends
     * idx 21. A sort order is written only when the filter supplies one, and the count flag is
     * added only when requested.
     */
    protected void resolveServiceArgs(XmlStringWriter w, long start, int size,
            boolean count) {

        /*
         * The index is 1-based
         */
        long idx = start + 1;
        if (_f != null) {
            String filterWhere = _f.where(true);
            if (filterWhere != null) {
                w.add("where", filterWhere);
            }
            /*
             * If there is a start offset, the index is based off it.
             */
            idx = _f.startOffset() + start + 1;
            if (_f instanceof HasSortOrder) {
                SortOrder sort = ((HasSortOrder) _f).sortOrder();
                if (sort != null) {
                    sort.describe(w);
                }
            }
        }
        if (count) {
            w.add("count", true);
        }
        w.add("idx", idx);
        w.add("size", size);
        _df.arguments(this, w, false);
    }

    /**
     * True while a count request is outstanding. It becomes false on response, on error, or when
     * cancelCountRequest aborts the request.
     */
    public boolean counting() {

        if (_cr == null) {
            return false;
        }
        return true;
    }

    /**
     * Single-shot timer that polls the count request's status and passes totalOperations to the
     * handler as an interim count (the false argument marks it as not final). It re-arms itself
     * only while the handler keeps returning true.
     */
    private static class CountTimer extends Timer {

        private int _samplingPeriod;
        private ServiceRequest _cr;
        private AssetCountHandler _ch;

        public CountTimer(int samplingPeriod, ServiceRequest cr,
                AssetCountHandler ch) {

            _samplingPeriod = samplingPeriod;
            _cr = cr;
            _ch = ch;
        }

        /**
         * Clearing the request reference makes any status callback already in flight return
         * without acting.
         */
        public void abort() {

            super.cancel();
            _cr = null;
        }

        @Override
        public void run() {

            if (_cr == null) {
                return;
            }
            _cr.status(new ServiceStatusHandler() {

                public void status(ServiceTask st) {

                    // The request is checked again because abort may run between the poll and this
                    // callback.
                    if (_cr == null) {
                        return;
                    }
                    // A null status means no task is reported, so the request is aborted and
                    // polling stops.
                    if (st == null) {
                        if (_cr != null) {
                            _cr.abort();
                            _cr = null;
                        }
                    } else if (_ch.count(st.totalOperations(), false)) {
                        schedule(_samplingPeriod);
                    } else if (_cr != null) {
                        _cr.abort();
                        _cr = null;
                    }
                }
            });
        }
    }

    /**
     * Asks for at most one asset id that matches the filter's where clause and reports true when
     * the response has no child elements. Sort order and start offset are not sent. It also
     * reports true at once, with no server call, when the factory will not execute.
     */
    public Future<Boolean> isEmpty() {

        if (_df != null && !_df.willExecute()) {
            return new CompletedFuture<Boolean>(true);
        }

        XmlStringWriter w = new XmlStringWriter();
        w.add("action", "get-id");
        w.add("size", 1);
        countServiceArgs(w);
        return AssetServices.ASSET_QUERY.call(w.document(),
                new ServiceTransform<Boolean>() {
                    @Override
                    public Boolean transform(XmlElement xe,
                            List<Output> outputs) throws Throwable {
                        return !xe.hasElements();
                    }
                });
    }

    /**
     * A sampling period of -1 means no progress timer is created and only the final count is
     * reported.
     */
    public void count(final AssetCountHandler ch) {

        count(-1, ch);
    }

    /**
     * Starts a count, first aborting any count already running. The handler receives the total on
     * success and -1 when the response cannot be read or the request fails. beginCount is called
     * after the request has been issued.
     */
    public void count(final int samplingPeriod, final AssetCountHandler ch) {

        /*
         * Cancel any previous request to count an asset set.
         */
        cancelCountRequest();
        /*
         * Note: Consider the asset set details. If the details are specified
         * not to execute (eg, return no streams) then there is no need to go
         * through all this grief and bother to the server. Just send back with
         * '0'.
         */
        if (_df != null && !_df.willExecute()) {
            ch.count(0, true);
            return;
        }
        XmlStringWriter w = new XmlStringWriter();
        w.add("action", "count");
        countServiceArgs(w);
        _cr = Session.execute("asset.query", w.document(),
                new ResponseHandler() {

                    public void processResponse(XmlElement xe,
                            List<Output> outputs) {

                        // The timer is stopped first so that no interim count can arrive after the
                        // final one.
                        if (_ct != null) {
                            _ct.abort();
                            _ct = null;
                        }
                        _cr = null;
                        try {
                            long total = xe.longValue("value");
                            ch.count(total, true);
                        } catch (Throwable t) {
                            /* protected against server/io failure */
                            ch.count(-1, true);
                        }
                    }

                    public void processError(Throwable error) {

                        _ct = null;
                        _cr = null;
                        ch.count(-1, true);
                    }
                });
        ch.beginCount();

        // The first progress poll fires 100 ms after the request starts, whatever the sampling
        // period. Later polls follow the sampling period.
        if (samplingPeriod != -1) {
            _ct = new CountTimer(samplingPeriod, _cr, ch);
            _ct.schedule(100);
        }

    }

    /**
     * Only the where clause is written here, with no index, size or sort, so counts and the
     * emptiness check cover the whole filtered set.
     */
    protected void countServiceArgs(XmlStringWriter w) {

        if (_f != null) {
            String filterWhere = _f.where(true);
            if (filterWhere != null) {
                w.add("where", filterWhere);
            }
        }
    }

    public boolean supportContainmentCheck() {

        return true;
    }

    /*
     * Containment is never reported.
     */
    protected boolean contains(XmlElement xe, T entry) throws Throwable {

        if (xe.element("id") == null) {
            return false;
        }
        return false;
    }

    @SuppressWarnings({ "unused", "unchecked" })
    protected void containsServiceArgs(XmlStringWriter w, T entry) {

        String where = "id=" + entry.id();
        if (_f != null) {
            String filterWhere = _f.where(true);
            if (filterWhere != null) {
                where += " and " + filterWhere;
            }
        }
    }

    protected String containsServiceName() {

        return "asset.query";
    }

    /**
     * Builds download arguments that fetch every matching record in one response, because size is
     * "infinity". The factory's arguments are added with useNames passed through.
     */
    private void createDownloadArgs(XmlStringWriter w, boolean useNames) {

        w.add("entity", "record");
        if (_f != null) {
            String filterWhere = _f.where(true);
            if (filterWhere != null) {
                w.add("where", filterWhere);
            }
        }
        w.add("size", "infinity");
        _df.arguments(this, w, useNames);
    }

    /**
     * A null response reports failure to the listener. Otherwise every returned output is written
     * to the same local fileName, and success is reported afterwards.
     */
    private void download(XmlStringWriter w, final String fileName,
            final ActionListener l) {

        Session.execute(null, "asset.query", w.document(),
                null, 1, new ServiceResponseHandler() {

                    public void processResponse(XmlElement xe,
                            List<Output> outputs) {

                        if (xe == null) {
                            l.executed(false);
                            return;
                        } else {
                            if (outputs != null) {
                                // Always download to the local fileName
                                for (Output o : outputs) {
                                    o.download(fileName);
                                }
                            }
                        }
                        l.executed(true);
                    }
                }, true);
    }

    /**
     * The encoding argument is sent as given and the format's defaultEncoding is not consulted.
     * For example, CSV with "UTF-8" sends output-format "csv" paired with encoding "UTF-8".
     */
    public void downloadAs(String name, DownloadFormat format, String encoding,
            ActionListener l) {

        XmlStringWriter w = new XmlStringWriter();
        createDownloadArgs(w, true);
        String fn = format.format();
        w.add("output-format", new String[] { "encoding", encoding }, fn);
        download(w, name, l);
    }

    @Override
    protected T instantiate(XmlElement xe) throws Throwable {

        return _df.instantiate(xe);
    }

    public boolean supportsPaging() {

        return true;
    }

    /**
     * Setting the size it already has does nothing. Any other size resets the set, which also
     * aborts a running count.
     */
    public void setPageSize(int size) {

        if (_pageSize == size) {
            return;
        }
        _pageSize = size;
        reset();
    }

    public int defaultPagingSize() {

        return _pageSize;
    }

}
