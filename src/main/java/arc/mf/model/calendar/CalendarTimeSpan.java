/*
 * Holds one reserved span of time in a calendar: its owner and shared calendars, start and end,
 * descriptive text, the exclusive flag and the permission flags the server sent. It is filled
 * either from a server XML element or field by field through the setters. It is written back as
 * request XML with save and tested against other intervals with overlaps and startsWithin.
 */
package arc.mf.model.calendar;

import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.model.authentication.UserRef;

import java.util.Collection;
import java.util.Date;

public class CalendarTimeSpan {
	
	/**
	 * Declared here but not read or set by this class.
	 */
	public static enum Access {
		NONE, MODIFY
	}
	
	private CalendarRef _ownerCalendar;
	private Collection<CalendarRef> _shareCalendars;
	private Date _start;
	private Date _end;
	private String _type;
	private String _label;
	private String _description;
	private boolean _exclusive;
	
	private UserRef _owner;
	private Access _access;
	
	private boolean _canDelete;
	private boolean _canModifySpan;
	private boolean _canModifyMeta;
	private boolean _canConfirm;
	private boolean _canRenew;
	private boolean _canCancel;
	
	public CalendarTimeSpan(){
		
	}
	
	/**
	 * Permission flags and exclusive default to false when their element is absent. The start and
	 * end dates come from the time attribute, read as a long.
	 */
	public CalendarTimeSpan(XmlElement xe) throws Throwable{
		this._ownerCalendar = new CalendarRef(xe.value("calendar"), xe.value("calendar/@name"), xe.value("calendar/@asset"), xe.booleanValue("calendar/@visible", false));
		this._shareCalendars = xe.elements("shared-with", new Transformer<XmlElement,CalendarRef>(){
			protected CalendarRef doTransform(XmlElement sce) throws Throwable{
				return new CalendarRef(sce.value(), sce.value("@name"), sce.value("@asset"), sce.booleanValue("@visible", false));
			}
      });		
		this._start = new Date(xe.longValue("start/@time"));
		this._end = new Date(xe.longValue("end/@time"));		
		this._type = xe.value("type");
		this._label = xe.stringValue("label");
		this._description = xe.stringValue("description");
		this._exclusive = xe.booleanValue("exclusive", false);
		
		this._canDelete = xe.booleanValue("can-delete",false);
		this._canModifyMeta = xe.booleanValue("can-modify-meta", false);
		this._canModifySpan = xe.booleanValue("can-modify-span", false);
		this._canConfirm = xe.booleanValue("can-confirm", false);
		this._canRenew = xe.booleanValue("can-renew", false);
		this._canCancel = xe.booleanValue("can-cancel", false);
		
	}
	
	public CalendarRef ownerCalendar(){
		return _ownerCalendar;
	}
	
	public void setOwnerCalendar(CalendarRef cal){
		_ownerCalendar = cal;
	}
	
	public boolean hasOwnerCalendar(){
		if (_ownerCalendar!=null){
			return true;
		}
		return false;
	}
	
	
	public Collection<CalendarRef> shareCalendars(){
		return _shareCalendars;
	}
	
	public void setShareCalendars(Collection<CalendarRef> cals){
		_shareCalendars = cals;
	}
	
	public Date start(){
		return _start; 
	}

	public void setStart(Date start){
		_start = start;
	}
			
	public Date end(){
		return _end;
	}
	
	public void setEnd(Date end){		
		_end = end;
	}
	
	public String type(){
		return _type;
	}
	
	public void setType(String val){
		_type = val;
	}
	
	public String label(){
		return _label;
	}
	
	public void setLabel(String val){
		_label = val;
	}
	
	public String description(){
		return _description;
	}
	
	public void setDescription(String val){
		_description = val;
	}
	
	
	/**
	 * Unless excludeCalendars is set, the owner calendar must be non-null, since its id is written
	 * unconditionally. Null text and date fields are skipped, but exclusive is always written.
	 */
	public void save(XmlStringWriter w, boolean excludeCalendars){
	
		if (!excludeCalendars){
			w.add("calendar", _ownerCalendar.id());
			if (hasShareCalendars()){
				for (CalendarRef c : _shareCalendars){
					w.add("share-with", c.id());
				}
			}
		}
		
		if (_start!=null){
			w.add("start", _start);
		}		
		if (_end!=null){
			w.add("end", _end);
		}
		if (_type!=null){
			w.add("type",_type);
		}
		
		if (_label!=null){
			w.add("label",_label);
		}
		
		if (_description!=null){
			w.add("description", _description);
		}
	
        w.add("exclusive", _exclusive);
	
	}
	
	public void save(XmlStringWriter w){
		save(w, false);
	}
	
	/**
	 * Intervals are treated as half-open, so touching spans do not overlap. For example, with a
	 * 10:00–11:00 span, a query of 11:00–12:00 gives false (s >= end) and 10:30–12:00 gives true.
	 * _start and _end must be non-null.
	 */
	public boolean overlaps(Date s, Date e){
		if (e.compareTo(_start)<=0){
			return false;
		}
		if (s.compareTo(_end)>=0){
			return false;
		}
		return true;
	}
	
	public boolean hasShareCalendars(){
		if (_shareCalendars!=null && !_shareCalendars.isEmpty()){
			return true;
		}
		return false;
	}
	
	public boolean canDelete(){
		return _canDelete;
	}
	
	public boolean canModifySpan(){
		return _canModifySpan;
	}

	public boolean canModifyMeta(){
		return _canModifyMeta;
	}
	
	public boolean canConfirm(){
		return _canConfirm;
	}

	public boolean canCancel(){
		return _canCancel;
	}
	
	public boolean canRenew(){
		return _canRenew;
	}

	/**
	 * Both ends are inclusive here, unlike overlaps. With s=09:00 and e=10:00, a span starting at
	 * exactly 10:00 returns true.
	 */
	public boolean startsWithin(Date s, Date e){
		
		if (_start.compareTo(e)>0){
			return false;
		}
		if (_start.compareTo(s)<0){
			return false;
		}
		
		return true;
	}
	
	public Boolean exclusive(){
		return _exclusive;
	}
	
	/**
	 * Unboxed on assignment, so passing null throws a NullPointerException.
	 */
	public void setExclusive(Boolean value){
		_exclusive = value;
	}
}
