/*
 * Routes system events to the listeners of remote nodes through one static subscriber on the
 * system event channel. subscribe records the node, the listener and the node's filter. The
 * subscriber joins the channel with the first record and leaves it when the last record is
 * removed. The channel asks for the combined filters and delivers each event to process, which
 * hands it to every record whose filter matches.
 */
package arc.mf.object.tree;

import arc.mf.client.util.DynamicBoolean;
import arc.mf.event.Filter;
import arc.mf.event.Subscriber;
import arc.mf.event.SystemEvent;
import arc.mf.event.SystemEventChannel;

import java.util.List;
import java.util.Vector;

public class NodeEventMonitor {

    private static class EventSubscriber implements Subscriber {

        @Override
        public void process(SystemEvent se) {

            NodeEventMonitor.process(se);
        }

        @Override
        public List<Filter> systemEventFilters() {

            return NodeEventMonitor.systemEventFilters();
        }
    }

    private static class NodeEvent {

        private RemoteNode _n;
        private NodeListener _l;
        private Filter _f;

        public NodeEvent(RemoteNode n, DynamicBoolean descend, NodeListener l) {

            _n = n;
            _l = l;
            // The node builds its filter once, here, from descend, and the record keeps that
            // filter for its whole life.
            _f = n.systemEventFilter(descend);
        }

        public RemoteNode node() {

            return _n;
        }

        public Filter filter() {

            return _f;
        }

        public void process(SystemEvent se) {

            if (se.matches(_f)) {
                _n.process(se, _l);
            }
        }

        public String toString() {

            return _n.toString();
        }
    }

    private static List<NodeEvent> _events = null;
    private static Subscriber _subscriber = new EventSubscriber();

    public static Object subscribe(RemoteNode n, DynamicBoolean descend,
            NodeListener l) {

        if (_events == null) {
            _events = new Vector<NodeEvent>(2);
        }

        NodeEvent ne = new NodeEvent(n, descend, l);
        _events.add(ne);

        // Joins the channel only when the count goes from zero to one, so repeated subscribes
        // never add the subscriber twice.
        if (_events.size() == 1) {
            SystemEventChannel.add(_subscriber);
        }

        // The record itself is the key; unsubscribe removes it from the list by identity.
        return ne;
    }

    public static void unsubscribe(Object key) {

        if (_events == null) {
            return;
        }
        if (key == null) {
            return;
        }
        _events.remove(key);

        if (_events.isEmpty()) {
            SystemEventChannel.remove(_subscriber);
        }
    }

    private static List<Filter> systemEventFilters() {

        if (_events == null) {
            return null;
        }
        List<Filter> fs = new Vector<Filter>(_events.size());
        for (NodeEvent ne : _events) {
            Filter f = ne.filter();
            // A filter shared by several records is sent only once.
            if (!fs.contains(f)) {
                fs.add(ne.filter());
            }
        }

        return fs;
    }

    private static void process(SystemEvent se) {

        if (_events == null) {
            return;
        }

        // Iterates over a copy so a listener may subscribe or unsubscribe during delivery without
        // disturbing the loop.
        Vector<NodeEvent> nes = new Vector<NodeEvent>();
        nes.addAll(_events);
        for (NodeEvent ne : nes) {
            ne.process(se);
        }
    }
}
