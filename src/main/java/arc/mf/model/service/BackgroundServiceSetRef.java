/*
 * Ordered set of BackgroundServiceRef entries, resolved through service.background.describe from
 * "task" elements. Each element is parsed into a BackgroundService and wrapped in a ref, so every
 * entry arrives already resolved and takes its id from that object.
 */
package arc.mf.model.service;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.object.OrderedSetRef;

public class BackgroundServiceSetRef extends OrderedSetRef<BackgroundServiceRef> {

	public static String[] OBJECT_NAMES = new String[] { "task" };
	
	@Override
	protected void containsServiceArgs(XmlStringWriter w,
			BackgroundServiceRef entry) {
		
		
	}

	@Override
	protected String containsServiceName() {
		return null;
	}

	@Override
	protected boolean contains(XmlElement xe, BackgroundServiceRef entry)
			throws Throwable {
		return false;
	}

	@Override
	protected void resolveServiceArgs(XmlStringWriter w, long start, int size,
			boolean count) {
		
	}

	@Override
	protected String resolveServiceName() {
		return "service.background.describe";
	}

	@Override
	protected BackgroundServiceRef instantiate(XmlElement xe) throws Throwable {
		// Uses the object constructor so that the ref holds both the parsed service and its id.
		return new BackgroundServiceRef( new BackgroundService(xe));
	}

	@Override
	protected String referentTypeName() {
		return "Background Service";
	}

	@Override
	protected String[] objectElementNames() {
		return OBJECT_NAMES;
	}
	
	

	
	
}
