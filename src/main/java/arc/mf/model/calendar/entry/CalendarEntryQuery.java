/*
 * Collects filter settings for a calendar entry search and, in find, sends them with paging
 * arguments to the calendar.entry.describe service. The reply is turned asynchronously into a
 * CalendarEntryResultSet whose items each wrap a CalendarEntry built from one entry element.
 * Setters only change fields and send nothing, so all settings must be made before find is called.
 */
package arc.mf.model.calendar.entry;

import arc.mf.client.Output;
import arc.mf.client.future.Future;
import arc.mf.client.util.ListUtil;
import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.model.calendar.CalendarRef;
import arc.mf.model.service.ServiceRef;
import arc.mf.model.service.ServiceTransform;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class CalendarEntryQuery {

    public static final ServiceRef ENTRY_DESCRIBE 
        = new ServiceRef("calendar.entry.describe");

    private Collection<CalendarRef> _calendars;
    private Date _start;
    private Date _end;
    private boolean _allUsers;
    private long _groupId;
    private boolean _includeOverlap = false;

    public CalendarEntryQuery() {
    }

    public Collection<CalendarRef> calendar() {
        return _calendars;
    }

    /**
     * Replaces any earlier selection with a new one-element list holding cal.
     */
    public void setCalendar(CalendarRef cal) {
        List<CalendarRef> cals = new ArrayList<CalendarRef>();
        cals.add(cal);
        _calendars = cals;
    }

    public void setCalendars(Collection<CalendarRef> cals) {
        _calendars = cals;
    }

    public Date start() {
        return _start;
    }

    public void setStart(Date start) {
        _start = start;
    }

    public Date end() {
        return _end;
    }
    
    public void setEnd(Date end) {
        _end = end;
    }


    public boolean allUsers() {
        return _allUsers;
    }

    public void setAllUsers(boolean all) {
        _allUsers = all;
    }
    

    public boolean includeOverlap() {
        return _includeOverlap;
    }

	/**
	 * idx and size are sent as given, without range checks; the page arrives later through the
	 * returned future.
	 */
	public Future<CalendarEntryResultSet> find(long idx, int size) {

	        XmlStringWriter w = new XmlStringWriter();
	        w.add("idx", idx);
	        w.add("size", size);
		// Each selected calendar adds one repeated cid argument; with no calendars, no cid is
		// sent.
		if(!ListUtil.isEmpty(_calendars)) {
			for(CalendarRef c : _calendars) {
				w.add("cid",c.id());
			}
		}
	        
		// A null start or end is left out of the request rather than sent empty.
		if(_start != null) {
			w.add("start",_start);
		}
		if(_end  != null) {
			w.add("end",_end);
		}
            // Every request asks for metadata with the value template.
            w.add("include-meta", "template");
		
		
		Future<CalendarEntryResultSet> f = ENTRY_DESCRIBE.call(w.document(), 
	    				new ServiceTransform<CalendarEntryResultSet>() {
	                @Override
	                public CalendarEntryResultSet transform(XmlElement se, List<Output> outputs)
	                        throws Throwable {
	                    
                            // Each entry element is parsed into a full CalendarEntry, and the ref
                            // is built from that object, so its id comes from the entry's id
                            // attribute.
                            List<CalendarEntryRef> cs = se.elements("entry", new Transformer<XmlElement, CalendarEntryRef>(){
                                    @Override
                                    protected CalendarEntryRef doTransform(XmlElement ce) throws Throwable {
                                        return new CalendarEntryRef(new CalendarEntry(ce));
                                    }});
		    				long total = se.longValue("total");
		    				// The reply's index defaults to -1 when absent.
		    				long idx = se.longValue("index", -1L);
		    				return new CalendarEntryResultSet(cs, idx, total);
	                }
	        });
	        return f;
	    }

    public void setIncludeOverlap(boolean includeOverlap) {
        _includeOverlap = includeOverlap;
    }

}
