package arc.mf.model.asset.document.events;

import arc.mf.client.xml.XmlElement;

/**
 * An event that reports an action being performed on a meta-data namespace.
 * <p>
 * Subclass of {@link MetadataEvent}, this class is used to represent events
 * from meta-data namespace context, like namespace create, update, rename, etc.
 * What follows is a sample XML document for a meta-data namespace update event:
 * <pre>
 *  <code>
 *  &lt;system&gt;
 *      &lt;event type="metadata-namespace" system="private"&gt;
 * 		    &lt;object&gt;cmt&lt;/object&gt;
 * 		    &lt;action&gt;update&lt;/action&gt;
 * 		    &lt;action-context&gt;namespace&lt;/action-context&gt;
 *       &lt;/event&gt;
 *  &lt;/system&gt;
 *  </code>
 * </pre>
 * </p>
 */
public class MetadataNamespaceEvent extends MetadataEvent {

    /**
     * Event for an action on a metadata namespace; the event type is always "metadata-namespace".
     */
    public MetadataNamespaceEvent(MetadataEvent.Action action,
            MetadataEvent.ActionContext context, String object, String parameter) {

        super(MetadataEvent.METADATA_NAMESPACE_EVENT_NAME, action, context,
                object, parameter);
    }

    /**
     * Parses the object, action and action context from the event XML.
     */
    public MetadataNamespaceEvent(XmlElement event) {

        super(MetadataEvent.METADATA_NAMESPACE_EVENT_NAME, event);
    }
}
