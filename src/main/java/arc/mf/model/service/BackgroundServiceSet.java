/*
 * Ordered set of BackgroundService objects that is resolved through service.background.describe.
 * Each entry is read from a "task" element and built into a BackgroundService.
 */
package arc.mf.model.service;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.object.OrderedSetRef;

public class BackgroundServiceSet extends OrderedSetRef<BackgroundService> {

	/**
	 * Element names that objectElementNames hands back, so only "task" children of the reply
	 * become entries.
	 */
	public static String[] OBJECT_NAMES = new String[] { "task" };
	
	@Override
	protected void containsServiceArgs(XmlStringWriter w,
			BackgroundService entry) {
		
	}

	@Override
	protected String containsServiceName() {
		return null;
	}

	@Override
	protected boolean contains(XmlElement xe, BackgroundService entry)
			throws Throwable {
		return false;
	}

	/**
	 * Writes no arguments, so the describe request is the same whatever start, size or count is
	 * asked for.
	 */
	@Override
	protected void resolveServiceArgs(XmlStringWriter w, long start, int size,
			boolean count) {
		
	}

	@Override
	protected String resolveServiceName() {
		return "service.background.describe";
	}

	@Override
	protected BackgroundService instantiate(XmlElement xe) throws Throwable {
		return new BackgroundService( xe);
	}

	@Override
	protected String referentTypeName() {
		return "Background Service";
	}

	@Override
	protected String[] objectElementNames() {
		return OBJECT_NAMES;
	}


	
	/**
	 * Returns true, which lets the whole collection be fetched in one resolve.
	 */
	@Override
	public boolean canResolveEntireCollection() {
		return true;
	}
	
}
