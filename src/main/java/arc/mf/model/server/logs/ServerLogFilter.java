/*
 * Filters log lines by a substring. It adds a "containing" argument to a log request and, locally,
 * matches objects whose string form contains the substring; with no substring set, everything
 * matches.
 */
package arc.mf.model.server.logs;

import arc.gui.gwt.data.filter.Filter;
import arc.mf.client.xml.XmlWriter;

public class ServerLogFilter implements Filter {

    private String _containing = null;

    public void setContaining(String containing) {
        this._containing = containing;
    }

    protected void save(XmlWriter w) {
        if (this._containing != null) {
            w.add("containing", this._containing);
        }
    }

    @Override
    public boolean matches(Object o) {
        if (this._containing != null) {
            // The match is case-sensitive, since String.contains compares characters exactly.
            if (o.toString().contains(this._containing)) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

}
