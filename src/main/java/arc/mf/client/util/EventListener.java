package arc.mf.client.util;

/**
 * Receives the events an EventEmitter triggers for the event types it was registered for.
 */
public interface EventListener<T> {

	/**
	 * Called within trigger. Anything thrown stops delivery to the listeners after this one and
	 * reaches the caller of trigger.
	 */
	public void onEvent(Emitted<T> event);
}
