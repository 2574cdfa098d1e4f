/*
 * Refers to one calendar entry by id, either bare or holding an already parsed entry. It gives the
 * base ObjectRef the id argument, service name and parsing needed to resolve it through
 * calendar.entry.describe. destroy asks calendar.entry.remove to delete the entry and then
 * refreshes the calendar system.
 */
package arc.mf.model.calendar.entry;

import arc.mf.client.future.Future;
import arc.mf.client.future.FutureResult;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.model.calendar.CalendarSystem;
import arc.mf.model.service.NullServiceTransform;
import arc.mf.model.service.ServiceRef;
import arc.mf.object.ObjectRef;

public class CalendarEntryRef extends ObjectRef<CalendarEntry> {

	private static final ServiceRef DESTROY = new ServiceRef(
			"calendar.entry.remove");

	public static final String OBJECT_TYPE = "Calendar Entry";

	private String _id;

	public CalendarEntryRef(String id) {
		_id = id;
	}

	/**
	 * Takes the id from the entry, so both constructors leave id set.
	 */
	public CalendarEntryRef(CalendarEntry ce) {
		super(ce);
		_id = ce.id();
	}

	public String id() {
		return _id;
	}

	@Override
	protected void resolveServiceArgs(XmlStringWriter w) {
		w.add("id", _id);
	}

	@Override
	protected String resolveServiceName() {
		return "calendar.entry.describe";
	}

	@Override
	protected CalendarEntry instantiate(XmlElement xe) throws Throwable {
		// The describe reply wraps the data in an entry child, which is unwrapped here.
		return new CalendarEntry(xe.element("entry"));
	}

	@Override
	public String referentTypeName() {
		return OBJECT_TYPE;
	}

	@Override
	public String idToString() {
		return _id;
	}

	/**
	 * The refresh is chained after the remove call and runs once that call delivers its result.
	 */
	public Future<Void> destroy() {
		XmlStringWriter w = new XmlStringWriter();
		w.add("id", _id);
		return DESTROY.call(w.document(), NullServiceTransform.VOID).then(new FutureResult<Void>() {
                    @Override
                    public void result(Void r) throws Throwable {
                        CalendarSystem.refresh();
                    }
                });
	}

}
