/*
 * Adapts ServerLog to the GUI's remote, cursor-capable data source interface. Each load aborts any
 * request still in flight. It uses the caller's filter when that is a ServerLogFilter and the
 * stored one otherwise. It then turns the range into a first line and a size, and asks for a total
 * count. Results replace the requested range in the handler.
 */
package arc.mf.model.server.logs;

import arc.gui.gwt.data.DataLoadAction;
import arc.gui.gwt.data.DataLoadHandler;
import arc.gui.gwt.data.DataSource;
import arc.gui.gwt.data.filter.Filter;
import arc.mf.client.ServiceRequest;

import java.util.List;

public class ServerLogDataSource implements DataSource<ServerLogLine> {

    private ServerLog _log;
    private ServiceRequest _sr;
    private ServerLogFilter _filter;

    public ServerLogDataSource(String name) {
        this(name, new ServerLogFilter());
    }

    public ServerLogDataSource(String name, ServerLogFilter filter) {
        this._log = new ServerLog(name);
        this._sr = null;
        this._filter = filter;
    }

    @Override
    public boolean isRemote() {
        return true;
    }

    @Override
    public boolean supportCursor() {
        return true;
    }

    @Override
    public void load(Filter f, final long start, final long end, final DataLoadHandler<ServerLogLine> lh) {
        // Aborting the earlier request leaves only the latest range pending.
        if (this._sr != null) {
            this._sr.abort();
            this._sr = null;
        }
        // Other filter types are ignored and the filter given at construction is used instead.
        ServerLogFilter lf = _filter;
        if (f instanceof ServerLogFilter) {
            lf = (ServerLogFilter) f;
        }
        // start is zero-based and end inclusive, e.g. start 0 and end 49 gives first line 1 and
        // size 50.
        long firstLineNumber = start + 1;
        long size = end - start + 1;
        this._sr = this._log.load(lf, firstLineNumber, (int) size, true, new ServerLogLoadHandler() {

            @Override
            public void loaded(long total, List<ServerLogLine> lines) {
                lh.loaded(start, end, total, lines, DataLoadAction.REPLACE);
            }
        });
    }

}
