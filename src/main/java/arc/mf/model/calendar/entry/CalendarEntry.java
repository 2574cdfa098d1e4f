/*
 * Builds a calendar event from a server XML element. The superclass constructor receives the
 * element first, then this class adds the id attribute, creation time, an optional meta element
 * and an optional gui-preference. Writing it back produces an event element followed by the stored
 * metadata.
 */
package arc.mf.model.calendar.entry;

import arc.gui.gwt.colour.RGB;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.model.calendar.CalendarGUIPreference;
import arc.mf.model.calendar.CalendarTimeSpan;

import java.util.Date;

public class CalendarEntry extends CalendarTimeSpan {

    private String _id;
    private CalendarGUIPreference _guiPref;
    private Date _ctime;
    private XmlElement _meta;

    public CalendarEntry(XmlElement xe) throws Throwable {
        super(xe);
        init(xe);
    }

    /**
     * Leaves every field null, so id, createTime, meta and preferredColor return null until
     * setMeta or a subclass sets them.
     */
    public CalendarEntry() {
    }

    private void init(XmlElement xe) throws Throwable {
        _id = xe.value("@id");
        _meta = xe.element("meta");
        _ctime = xe.dateValue("ctime");
        XmlElement gpe = xe.element("gui-preference");
        if (gpe != null) {
            _guiPref = CalendarGUIPreference.from(gpe);
        }
    }

    public String id() {
        return _id;
    }

    /**
     * Returns null when the element had no gui-preference child.
     */
    public RGB preferredColor() {
        if (_guiPref != null) {
            return _guiPref.color();
        }
        return null;
    }

    public Date createTime() {
        return _ctime;
    }

    public XmlElement meta() {
        return _meta;
    }

    public void setMeta(XmlElement m) {
        _meta = m;
    }

    /**
     * The metadata is added after the event element is popped, so it is written as a sibling of
     * event, not inside it; excludeCalendars is handed unchanged to the superclass save.
     */
    public void saveTo(XmlStringWriter w, boolean excludeCalendars) {

        w.push("event");
        super.save(w, excludeCalendars);
        w.pop();
        if (_meta != null) {
            w.add(_meta);
        }
    }

    public void saveTo(XmlStringWriter w) {

        saveTo(w, false);
    }

}
