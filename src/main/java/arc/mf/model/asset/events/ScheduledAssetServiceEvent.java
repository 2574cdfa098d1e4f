/*
 * Scheduled event for type "asset.service". ScheduledServiceEvent parses all of it from XML, and
 * AssetEvents registers its factory.
 */
package arc.mf.model.asset.events;

import arc.mf.client.xml.XmlElement;
import arc.mf.model.event.ScheduledServiceEvent;

public class ScheduledAssetServiceEvent extends ScheduledServiceEvent {
	
    public static final String EVENT_TYPE = "asset.service";
	
	public ScheduledAssetServiceEvent(XmlElement xe) throws Throwable {
		super(xe);
	}

}
