/*
 * Server-backed node that supplies an event filter and turns matching events into listener calls.
 */
package arc.mf.object.tree;

import arc.mf.client.util.DynamicBoolean;
import arc.mf.event.Filter;
import arc.mf.event.SystemEvent;

public interface RemoteNode {

    public Filter systemEventFilter(DynamicBoolean descend);

    public void process(SystemEvent se, NodeListener l);
}
