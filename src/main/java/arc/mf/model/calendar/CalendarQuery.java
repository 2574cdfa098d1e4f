/*
 * Collects optional filters through its setters and turns them into one calendar.list call per
 * find. Each find reads the filter fields as they are at that moment, so setters must be called
 * before it. The reply's calendar elements become CalendarRef objects, paired with the reply's
 * total in a CalendarResultSet that is delivered through a Future.
 */
package arc.mf.model.calendar;

import arc.mf.client.Output;
import arc.mf.client.future.Future;
import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.dtype.CiteableId;
import arc.mf.model.service.ServiceRef;
import arc.mf.model.service.ServiceTransform;

import java.util.List;

public class CalendarQuery {

    /** Service to list calendars. */
    public static final ServiceRef CALENDAR_LIST = new ServiceRef(
            "calendar.list");

    private String _application;
    private String _name;
    private String _cid;
    /**
     * -1 marks the pid filter as unset, so find omits it; an id of -1 therefore cannot be sent.
     */
    private long _id = -1;
    private String _namespace;

    public void setApplication(String app) {

        _application = app;
    }

    public void setName(String name) {

        _name = name;
    }

    /**
     * Both setPcid overloads fill the same field, so the later call wins.
     */
    public void setPcid(String cid) {

        _cid = cid;
    }

    public void setPcid(CiteableId cid) {

        _cid = cid.toString();
    }

    public void setPid(long id) {

        _id = id;
    }

    public void setNamespace(String namespace) {

        _namespace = namespace;
    }

    /**
     * idx and size are always sent, and each filter is added only when set. For example, find(1,
     * 20) after setName("x") sends idx 1, size 20 and name x.
     */
    public Future<CalendarResultSet> find(long idx, int size) {

        XmlStringWriter w = new XmlStringWriter();
        w.add("idx", idx);
        w.add("size", size);
        if (_application != null) {
            w.add("application", _application);
        }
        if (_name != null) {
            w.add("name", _name);
        }
        if (_cid != null) {
            w.add("pcid", _cid);
        }
        if (_id != -1) {
            w.add("pid", _id);
        }
        // An empty namespace is treated like null and left out.
        if (_namespace != null && !_namespace.isEmpty()) {
            w.add("namespace", _namespace);
        }

        return CALENDAR_LIST.call(w.document(),
                new ServiceTransform<CalendarResultSet>() {

                    @Override
                    public CalendarResultSet transform(XmlElement se,
                            List<Output> outputs) throws Throwable {

                        // Each calendar element keeps only its cid attribute and name, through
                        // CalendarRef(XmlElement).
                        List<CalendarRef> cs = se.elements("calendar",
                                new Transformer<XmlElement, CalendarRef>() {

                                    @Override
                                    protected CalendarRef doTransform(
                                            XmlElement ce) throws Throwable {

                                        return new CalendarRef(ce);
                                    }

                                });

                        // total counts every calendar matching the query, not just those in this
                        // page.
                        long total = se.longValue("total");
                        return new CalendarResultSet(cs, total);
                    }

                });
    }

}
