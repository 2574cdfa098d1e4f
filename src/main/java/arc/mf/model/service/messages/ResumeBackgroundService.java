/*
 * Builds a "service.background.resume" call carrying a single background service id; the reply
 * yields no value.
 */
package arc.mf.model.service.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.service.BackgroundService;
import arc.mf.object.ObjectMessage;

public class ResumeBackgroundService extends ObjectMessage<Void> {

	private long _id;
	
	/**
	 * Takes only the id from the given service, so later changes to that object do not affect the
	 * message.
	 */
	public ResumeBackgroundService(BackgroundService bs) {
		this(bs.id());
	}
	
	public ResumeBackgroundService(long id) {
		_id = id;
	}

	@Override
	protected void messageServiceArgs(XmlWriter w) {
		w.add("id", _id);	
	}

	@Override
	protected String messageServiceName() {
		return "service.background.resume";
	}

	@Override
	protected Void instantiate(XmlElement xe) throws Throwable {
		// The reply carries nothing of use, so the result is always null.
		return null;
	}

	@Override
	protected String objectTypeName() {
		return "Background Service";
	}

	@Override
	protected String idToString() {
		return String.valueOf(_id);
	}

}
