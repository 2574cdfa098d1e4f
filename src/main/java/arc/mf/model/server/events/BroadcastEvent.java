/*
 * System event of type "server.broadcast" that carries a priority, a title, message lines, a time
 * and the sending user. The factory that ServerEvents registers builds it from event XML. The
 * given list and date are stored as passed.
 */
package arc.mf.model.server.events;

import arc.mf.event.SystemEvent;
import arc.mf.model.authentication.UserRef;

import java.util.Date;
import java.util.List;

public class BroadcastEvent extends SystemEvent {

    public static final String SYSTEM_EVENT_NAME = "server.broadcast";

    /**
     * The constant names match the upper-cased priority text found in broadcast event XML.
     */
    public enum Priority {
        INFORMATIONAL, WARNING, CRITICAL
    }

    private Priority _p;
    private String _title;
    private List<String> _msgs;
    private Date _when;
    private UserRef _user;

    public BroadcastEvent(Priority p, String title, List<String> messages, Date when, UserRef user) {
        super(SYSTEM_EVENT_NAME, null);
        this._p = p;
        this._title = title;
        this._msgs = messages;
        this._when = when;
        this._user = user;
    }

    public Priority priority() {
        return _p;
    }

    public String title() {
        return _title;
    }

    public List<String> messages() {
        return _msgs;
    }

    public Date when() {
        return _when;
    }

    public UserRef by() {
        return _user;
    }

}
