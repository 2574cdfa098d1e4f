package arc.mf.model.asset.document.events;

import arc.mf.client.xml.XmlElement;
import arc.mf.event.SystemEvent;
import arc.mf.event.SystemEventFactory;
import arc.mf.event.SystemEventRegistry;

/**
 * Initializes the meta-data events for the MediaFlux asset meta-data documents
 * model.
 */
public class MetadataEvents {

	/**
	 * Guards against registering the factories more than once.
	 */
	private static boolean _init = false;

	/**
	 * Initializes the meta-data events in the MediaFlux asset meta-data
	 * documents model.
	 * 
	 * This initialization simply registers {@link MetadataNamespaceEvent} and
	 * {@link MetadataDocumentEvent} with the system event registry.
	 */
	public static void initialize() {
		if (_init) {
			return;
		}

		// Each factory turns event XML of its type into the matching event class so that
		// subscribers receive typed events.
		SystemEventRegistry.add(MetadataEvent.METADATA_NAMESPACE_EVENT_NAME,
		        new SystemEventFactory() {
			        @Override
			        public SystemEvent instantiate(String type, XmlElement ee)
			                throws Throwable {
				        return new MetadataNamespaceEvent(ee);
			        }
		        });
		SystemEventRegistry.add(MetadataEvent.METADATA_DOCUMENT_EVENT_NAME,
		        new SystemEventFactory() {
			        @Override
			        public SystemEvent instantiate(String type, XmlElement ee)
			                throws Throwable {
				        return new MetadataDocumentEvent(ee);
			        }
		        });

		// Set only after both registrations succeed, so a failure part way lets a later call try
		// again.
		_init = true;
	}
}
