/*
 * Describes a change to a dictionary or one of its entries as a system event. It carries an action
 * (create, update or destroy), a context (the dictionary itself or an entry), the affected object
 * and an optional parameter. When read from XML, the action and context text is upper-cased to
 * match the enum names. The boolean helpers combine context and action so listeners can test for a
 * specific kind of change.
 */
package arc.mf.model.dictionary.event;

import arc.mf.client.xml.XmlElement;
import arc.mf.event.Filter;
import arc.mf.event.SystemEvent;

public class DictionaryEvent extends SystemEvent {

  public static final String DICTIONARY_SCOPE = ".";

  public static final String DICTIONARY_EVENT_NAME = "dictionary";

  public static final String ACTION_TOKEN = "action";
  public static final String ACTION_CONTEXT_TOKEN = "action-context";
  public static final String OBJECT_TOKEN = "object";
  public static final String PARAMETER_TOKEN = "parameter";

  private Action _action;
  private ActionContext _actionContext;
  private String _parameter;

  /**
   * This constructor leaves action, context and parameter null, and the is-predicates call equals
   * on action and context, so they need one of the other constructors.
   */
  public DictionaryEvent(String type, String object) {
    super(type, object);
  }

  public static enum ActionContext {
    DICTIONARY, ENTRY
  }

  public static enum Action {
    CREATE, UPDATE, DESTROY
  }

  public DictionaryEvent(ActionContext context, Action action, String object,
      String parameter) {

    super(DICTIONARY_EVENT_NAME, object);
    _action = action;
    _actionContext = context;
    _parameter = parameter;
  }

  public DictionaryEvent(XmlElement event) {

    super(DICTIONARY_EVENT_NAME, event.value(OBJECT_TOKEN));
    // Text such as "create" maps to CREATE; a name that matches no constant makes valueOf throw
    // IllegalArgumentException, and the event is not built.
    _action = Action.valueOf(event.value(ACTION_TOKEN).toUpperCase());
    _actionContext = ActionContext.valueOf(event.value(ACTION_CONTEXT_TOKEN)
        .toUpperCase());
    _parameter = event.value(PARAMETER_TOKEN);
  }

  /**
   * No filtering is added beyond SystemEvent's own, so the result is always the superclass's
   * answer.
   */
  @Override
  public boolean matches(Filter f) {

    if (!super.matches(f)) {
      return false;
    }
    return true;
  }

  public ActionContext actionContext() {

    return _actionContext;
  }

  public Action action() {

    return _action;
  }

  public String parameter() {

    return _parameter;
  }

  public boolean isDictionaryContext() {

    return actionContext().equals(ActionContext.DICTIONARY);
  }

  private boolean isEntryContext() {

    return actionContext().equals(ActionContext.ENTRY);
  }

  public boolean isDictionaryEntryContext() {
    return actionContext().equals(ActionContext.ENTRY);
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

  /**
   * Dictionary-level events use the DICTIONARY context; the term events below use the ENTRY
   * context with the same actions.
   */
  public boolean isDictionaryCreateEvent() {
    return isDictionaryContext() && isCreateAction();
  }

  public boolean isDictionaryDestroyEvent() {
    return isDictionaryContext() && isDestroyAction();
  }

  public boolean isTermAddEvent() {
    return isEntryContext() && isCreateAction();
  }

  public boolean isTermRemoveEvent() {
    return isEntryContext() && isDestroyAction();
  }

  public boolean isTermUpdateEvent() {
    return isEntryContext() && isUpdateAction();
  }

}
