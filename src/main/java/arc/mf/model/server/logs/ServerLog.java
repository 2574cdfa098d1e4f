/*
 * Loads a page of a named server log through the "server.log.display" service and hands the parsed
 * lines to a ServerLogLoadHandler. The request carries the log name, the first line index, the
 * page size, an optional count flag and the filter's arguments. Each "line" element in the reply
 * becomes a ServerLogLine numbered by its id attribute.
 */
package arc.mf.model.server.logs;

import arc.mf.client.Output;
import arc.mf.client.ServiceRequest;
import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.session.ServiceResponseHandler;
import arc.mf.session.Session;

import java.util.List;

public class ServerLog {

    private String _name;

    public ServerLog(String name) {
        this._name = name;
    }

    public void setName(String name) {
        this._name = name;
    }

    public ServiceRequest load(ServerLogFilter filter, long firstLineNumber, int size, boolean count,
            final ServerLogLoadHandler lh) {
        // Without a name no request is sent: the handler gets total 0 and no lines, and null is
        // returned instead of a request.
        if (this._name == null) {
            lh.loaded(0, null);
            return null;
        }
        XmlStringWriter w = new XmlStringWriter();
        w.add("name", this._name);
        w.add("idx", firstLineNumber);
        w.add("size", size);
        if (count) {
            w.add("count", true);
        }
        if (filter != null) {
            filter.save(w);
        }
        // The returned request lets callers abort a load that is still outstanding.
        return Session.execute(null, "server.log.display", w.document(), null, 0, new ServiceResponseHandler() {

            @Override
            public void processResponse(XmlElement xe, List<Output> outputs) throws Throwable {
                // A null reply is reported to the handler as total -1 with no lines.
                if (xe == null) {
                    lh.loaded(-1, null);
                    return;
                }
                List<ServerLogLine> lines = xe.elements("line", new Transformer<XmlElement, ServerLogLine>() {

                    @Override
                    protected ServerLogLine doTransform(XmlElement le) throws Throwable {
                        return new ServerLogLine(le.longValue("@id"), le.value());
                    }
                });
                // The total is -1 when the reply has no "total" value.
                long total = xe.longValue("total", -1);
                lh.loaded(total, lines);
            }
        }, true);
    }

}
