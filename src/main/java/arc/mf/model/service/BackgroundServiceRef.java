/*
 * Refers to a background service by its numeric id and resolves it by calling
 * service.background.describe with that id, then builds a BackgroundService from the reply
 * element. The id-only constructor leaves the referent unresolved, while the object constructor
 * keeps the object and copies its id.
 */
package arc.mf.model.service;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.object.ObjectRef;

public class BackgroundServiceRef extends ObjectRef<BackgroundService> {
	
	private long _id;
	
	public BackgroundServiceRef(long id){
		_id = id;
	}
	
	public BackgroundServiceRef( BackgroundService object) {
		super( object);
		_id = object.id();
	}
	
	public long id(){
		return _id;
	}
	
	@Override
	protected void resolveServiceArgs( XmlStringWriter w) {
		w.add("id", _id);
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
	public String referentTypeName() {
		return "Background Service";
	}
	
	@Override
	public String idToString() {
		// Gives the id in decimal, for example 42 becomes "42".
		return String.valueOf( id());
	}

}
