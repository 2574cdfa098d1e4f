/*
 * Models one scheduled server event read from XML: its id, due time, seconds until due, type,
 * name, creator, a control permission flag and an optional failure record. Subclasses read
 * type-specific content, and events() builds a list through ScheduledEventRegistry, which picks
 * the subclass from each element's type attribute. cancel() and dispatchNow() call schedule
 * services that identify the event by its id together with its due time in milliseconds, so they
 * need the due time that the XML constructor reads. initialize() registers, once, a factory that
 * turns "schedule.event" system notifications into SystemScheduleEvent objects.
 */
package arc.mf.model.event;

import arc.mf.client.future.Future;
import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.event.SystemEvent;
import arc.mf.event.SystemEventFactory;
import arc.mf.event.SystemEventRegistry;
import arc.mf.model.authentication.UserRef;

import java.util.Date;
import java.util.List;

public abstract class ScheduledEvent {

    /**
     * Failure details of an event; retry time and countdown are read only when will-retry is true,
     * and the retry interval only when max-nb-retries is positive, otherwise they stay null or 0.
     */
    public static class Failure {

        private int _count;
        private Date _lastTime;
        private boolean _willRetry;
        private Date _retryAt;
        private long _inSecs;
        private int _maxNbRetries;
        private int _retryInterval;

        protected Failure(XmlElement xe) throws Throwable {
            _count = xe.intValue("count");
            _lastTime = xe.dateValue("last-time");
            _willRetry = xe.booleanValue("will-retry");
            if (_willRetry) {
                _retryAt = xe.dateValue("will-retry-at");
                _inSecs = xe.longValue("will-retry-at/@in-secs");
            }
            _maxNbRetries = xe.intValue("max-nb-retries");
            if (_maxNbRetries > 0) {
                _retryInterval = xe.intValue("retry-interval");
            }
        }

        public int count() {
            return _count;
        }

        public Date lastTime() {
            return _lastTime;
        }

        public boolean willRetry() {
            return _willRetry;
        }

        public Date willRetryAt() {
            return _retryAt;
        }

        public long retryInSecs() {
            return _inSecs;
        }

        public int maxNbRetries() {
            return _maxNbRetries;
        }

        public int retryIntervalSecs() {
            return _retryInterval;
        }
    }

    private long _id;
    private Date _at;
    private long _inSecs;
    private String _type;
    private String _name;
    private UserRef _creator;
    private boolean _canControl;
    private Failure _failure;

    /**
     * Sets only the id; every other field keeps its default of null, 0 or false.
     */
    public ScheduledEvent(long id) {
        _id = id;
    }

    public ScheduledEvent(XmlElement xe) throws Throwable {
        _id = xe.longValue("@id");
        _at = xe.dateValue("at");
        // Defaults to -1 when the in-secs attribute is absent.
        _inSecs = xe.longValue("at/@in-secs", -1);
        _type = xe.value("@type");
        _name = xe.value("name");
        _canControl = xe.booleanValue("@can-control", false);
        _creator = UserRef.create(xe.element("creator"));
        // Without a failure element, failure() returns null.
        XmlElement fe = xe.element("failure");
        if (fe != null) {
            _failure = new Failure(fe);
        }
    }

    public long id() {

        return _id;
    }

    public String type() {

        return _type;
    }

    public Date at() {

        return _at;
    }

    public long inSecs() {

        return _inSecs;
    }

    public String name() {

        return _name;
    }

    public UserRef creator() {

        return _creator;
    }

    public boolean canControl() {

        return _canControl;
    }

    public Failure failure() {

        return _failure;
    }

    /**
     * Each child element with the given name becomes the subclass registered for its type, or an
     * UnknownEventType.
     */
    public static List<ScheduledEvent> events(XmlElement xe, String name) {
        return xe.elements(name, new Transformer<XmlElement, ScheduledEvent>() {

            @Override
            protected ScheduledEvent doTransform(XmlElement se) throws Throwable {
                return ScheduledEventRegistry.create(se);
            }
        });
    }

    public Future<Void> cancel() {
        XmlStringWriter w = new XmlStringWriter();
        // Writes an id element carrying the due time as an "at" attribute: id 7 due at 1000 ms
        // gives an id element with at="1000" and value 7.
        w.add("id", new String[] { "at", String.valueOf(_at.getTime()) }, _id);
        Future<Void> ed = ScheduledEventServices.EVENT_DESTROY.call(w.document());
        return ed;
    }

    public Future<Void> dispatchNow() {
        XmlStringWriter w = new XmlStringWriter();
        w.add("id", new String[] { "at", String.valueOf(_at.getTime()) }, _id);
        Future<Void> ed = ScheduledEventServices.EVENT_DISPATCH_NOW.call(w.document());
        return ed;
    }

    private static boolean _init = false;

    /**
     * Later calls return at once, so the factory is registered only on the first call.
     */
    public static void initialize() {
        if (_init) {
            return;
        }
        SystemEventRegistry.add("schedule.event", new SystemEventFactory() {

            @Override
            public SystemEvent instantiate(String type, XmlElement ee) throws Throwable {
                long id = ee.longValue("object");
                // The action text is upper-cased to match the enum names, so "create" becomes
                // CREATE; an unlisted value makes valueOf throw IllegalArgumentException.
                SystemScheduleEvent.Action action = SystemScheduleEvent.Action.valueOf(ee.value("action").toUpperCase());
                return new SystemScheduleEvent(id, action);
            }
        });
        _init = true;
    }

}
