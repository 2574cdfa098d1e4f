package arc.mf.model.asset.document.events;

import arc.mf.client.xml.XmlElement;

/**
 * An event that reports an action being performed on a meta-data document.
 * <p>
 * Subclass of {@link MetadataEvent}, this class is used to represent events
 * from meta-data document context, like document create, update, rename, etc.
 * What follows is a sample XML document for a meta-data document update event:
 * <pre>
 *  <code>
 *  &lt;system&gt;
 *      &lt;event type="metadata-document" system="private"&gt;
 * 		    &lt;object&gt;cmt:movie&lt;/object&gt;
 * 		    &lt;action&gt;update&lt;/action&gt;
 * 		    &lt;action-context&gt;document&lt;/action-context&gt;
 *       &lt;/event&gt;
 *  &lt;/system&gt;
 *  </code>
 * </pre>
 * </p>
 */
public class MetadataDocumentEvent extends MetadataEvent {

    /**
     * Event for an action on a single metadata document; the event type is always
     * "metadata-document".
     */
    public MetadataDocumentEvent(MetadataEvent.Action action,
            MetadataEvent.ActionContext context, String object, String parameter) {
        super(MetadataEvent.METADATA_DOCUMENT_EVENT_NAME, action, context, object, parameter);
    }

    /**
     * Parses the object, action and action context from the event XML.
     */
    public MetadataDocumentEvent(XmlElement event) {
        super(MetadataEvent.METADATA_DOCUMENT_EVENT_NAME, event);
    }
}
