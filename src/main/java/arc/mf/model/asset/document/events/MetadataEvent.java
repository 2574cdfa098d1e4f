/*
 * Adds an action, an action context and an optional parameter to the event type and object kept by
 * SystemEvent. An event is built either from explicit values or by reading the object, action,
 * action-context and parameter elements of an event XML element. Each is...Event predicate pairs
 * an action test with a context test, and MetadataDocumentCache uses two of them to route update
 * and destroy events.
 */
package arc.mf.model.asset.document.events;

import arc.mf.client.xml.XmlElement;
import arc.mf.event.Filter;
import arc.mf.event.SystemEvent;

/**
 * A base class for events fired when operations are performed on meta-data
 * namespaces and documents. The event includes an action and an action context.
 * The action allows filtering on the __type__ of operation -- create, update,
 * rename and destroy. The action context allows filtering on the __context__
 * for the operation -- namespace and document. See subclasses for
 * complete example of the XML event documents.
 *
 */
public class MetadataEvent extends SystemEvent {

    public static enum Action {
        CREATE, UPDATE, DESTROY, RENAME
    }

    public static enum ActionContext {
        NAMESPACE, DOCUMENT
    }
    /**
     * Event type names; MetadataEvents registers a factory under each, and the cache builds its
     * filters on the document one.
     */
    public static final String METADATA_NAMESPACE_EVENT_NAME = "metadata-namespace";
    public static final String METADATA_DOCUMENT_EVENT_NAME = "metadata-document";
    public static final String ACTION_TOKEN = "action";
    public static final String ACTION_CONTEXT_TOKEN = "action-context";
    public static final String OBJECT_TOKEN = "object";
    public static final String PARAMETER_TOKEN = "parameter";
    private Action _action;
    private ActionContext _actionContext;
    private String _parameter;

    public MetadataEvent(String type, Action action,
            ActionContext context, String object, String parameter) {
        // Action and context are stored as given; the predicates below call equals on them, so
        // both must be non-null for those predicates to work.
        super(type, object);
        _action = action;
        _actionContext = context;
        _parameter = parameter;
    }

    public MetadataEvent(String type, XmlElement event) {
        super(type, event.value(OBJECT_TOKEN));
        // The element text is upper-cased before valueOf, so update becomes UPDATE; text naming no
        // constant makes valueOf throw IllegalArgumentException.
        _action = Action.valueOf(event.value(ACTION_TOKEN).toUpperCase());
        _actionContext = ActionContext.valueOf(event.value(ACTION_CONTEXT_TOKEN).toUpperCase());
        _parameter = event.value(PARAMETER_TOKEN);
    }

    @Override
    public boolean matches(Filter f) {

        // Adds no test of its own, so it accepts exactly the filters the base class accepts.
        if (!super.matches(f)) {
            return false;
        }
        return true;
    }

    public Action action() {

        return _action;
    }

    public ActionContext actionContext() {

        return _actionContext;
    }

    public String parameter() {

        return _parameter;
    }

    public boolean isNamespaceContext() {

        return actionContext().equals(ActionContext.NAMESPACE);
    }

    public boolean isDocumentContext() {

        return actionContext().equals(ActionContext.DOCUMENT);
    }

    public boolean isCreateAction() {

        return action().equals(Action.CREATE);
    }

    public boolean isUpdateAction() {

        return action().equals(Action.UPDATE);
    }

    public boolean isDestroyAction() {

        return action().equals(Action.DESTROY);
    }

    public boolean isRenameAction() {

        return action().equals(Action.RENAME);
    }

    /**
     * Each combined predicate is true only when both the action and the context match, e.g. UPDATE
     * with DOCUMENT makes isDocumentUpdateEvent true and isNamespaceUpdateEvent false.
     */
    public boolean isNamespaceCreateEvent() {

        return isCreateAction() && isNamespaceContext();
    }

    public boolean isNamespaceUpdateEvent() {

        return isUpdateAction() && isNamespaceContext();
    }

    public boolean isNamespaceDestroyEvent() {

        return isDestroyAction() && isNamespaceContext();
    }

    public boolean isNamespaceRenameEvent() {

        return isRenameAction() && isNamespaceContext();
    }

    public boolean isDocumentCreateEvent() {

        return isCreateAction() && isDocumentContext();
    }

    public boolean isDocumentUpdateEvent() {

        return isUpdateAction() && isDocumentContext();
    }

    public boolean isDocumentDestoryEvent() {

        return isDestroyAction() && isDocumentContext();
    }

    public boolean isDocumentRenameEvent() {

        return isRenameAction() && isDocumentContext();
    }
}
