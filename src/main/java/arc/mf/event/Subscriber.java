/*
 * Receives system events; its filters drive both polling and delivery.
 */
package arc.mf.event;

import java.util.List;

public interface Subscriber {

	public List<Filter> systemEventFilters();

	public void process(SystemEvent se);
}
