package arc.mf.model.calendar;

import arc.mf.access.AccessToken;
import arc.mf.access.Permission;
import arc.mf.client.util.ListUtil;
import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;
import arc.mf.model.authentication.UserRef;
import arc.mf.model.service.ServiceRef;

import java.util.Collection;
import java.util.Date;

/**
 * A calendar.
 * 
 * @see CalendarRef
 */
public class Calendar {

    /** The permission required to add entries to a calendar. */
    public static final Permission ADD_ENTRIES = new Permission("ADD-ENTRIES");

    /** Service to create a calendar. */
    public static final ServiceRef CREATE = new ServiceRef("calendar.create");

    /** Service to destroy a calendar. */
    public static final ServiceRef DESTROY = new ServiceRef(
            "calendar.destroy");

    /** Service to update a calendar. */
    public static final ServiceRef UPDATE = new ServiceRef("calendar.update");

    /**
     * Builds a calendar from a describe reply, with the caller's access from its access element.
     */
    protected Calendar(XmlElement ce) throws Throwable {

        _cid = ce.value("@cid");
        _name = ce.value("name");
        _description = ce.value("description");
        _creator = new UserRef(ce.element("creator"));
        _ctime = ce.dateValue("ctime");
        _access = new CalendarAccess(ce.element("access"));
        // Missing exclusive element reads as false.
        _exclusive = ce.booleanValue("exclusive", false);
        _namespace = ce.value("namespace");
        // Deal with the calendar entry types
        _types = ce.elements("entry",
                new Transformer<XmlElement, CalendarEntryType>() {

                    @Override
                    protected CalendarEntryType doTransform(XmlElement ce)
                            throws Throwable {
                        return new CalendarEntryType(ce);
                    }

                });
        // Only the name is stored; defaultEntryType() resolves it against the entry types.
        _defaultEntryType = ce.value("default-entry-type");

    }

    /** The calendar name. */
    private String _name;

    /** A description of this calendar. */
    private String _description;

    /* The creator of the calendar. */
    private UserRef _creator;

    /** The time the calendar was created. */
    private Date _ctime;

    /** The access list of this calendar. */
    private CalendarAccess _access;

    /** The unique identifer of this calendar. */
    private String _cid;

    /** Whether the calendar is exclusive. */
    private boolean _exclusive;

    /** The namespace of the calendar */
    private String _namespace;

    /** The entry types of this calendar */
    private Collection<CalendarEntryType> _types;

    /** The default calendar entry type */
    private String _defaultEntryType;

    /**
     * The name of the calendar.
     * 
     * @return name of the calendar.
     */
    public String name() {

        return _name;
    }

    /**
     * Description of the calendar.
     * 
     * @return the description.
     */
    public String description() {

        return _description;
    }

    /**
     * The user that created the calendar
     * 
     * @return user that created the calendar
     */
    public UserRef creator() {

        return _creator;
    }

    /**
     * The time the calendar was created.
     * 
     * @return the time the calendar was created
     */
    public Date createTime() {

        return _ctime;
    }

    /**
     * The exclusive flag of the calendar
     * 
     * @return @true if the calendar is exclusive.
     */
    public boolean exclusive() {

        return _exclusive;
    }

    /**
     * The name of the default entry type
     * 
     * @return the name of the default entry type
     */
    public String defaultEntryTypeName() {

        return _defaultEntryType;
    }

    /**
     * The default entry type of this calendar
     * 
     * @return the default entry type, or null if none is set or found
     */
    public CalendarEntryType defaultEntryType() {

        if (_defaultEntryType == null) {
            return null;
        } else {
            // Returns null when the named default is not among the entry types.
            return entryType(_defaultEntryType);
        }
    }

    /**
     * The entry types associated with this calendar
     * 
     * @return the entry types
     */
    public Collection<CalendarEntryType> entryTypes() {

        return _types;
    }

    /**
     * Return the entry type with the given name.
     * 
     * @param type The name of the calendar entry type
     * @return the named calendar type or null if its not found
     */
    public CalendarEntryType entryType(String type) {

        // Null or empty type collections yield null rather than iterating.
        if (ListUtil.isEmpty(_types)) {
            return null;
        }
        for (CalendarEntryType t : _types) {
            // Exact, case-sensitive match on the type name; the first match wins.
            if (t.type().equals(type)) {
                return t;
            }
        }
        return null;
    }

    /*
     * Whether the user holds the given permission on this calendar, e.g.
     * MODIFY, DESTROY or ADD-ENTRIES.
     */
    public boolean can(Permission p) {

        // No access token for the permission means the permission is not held.
        AccessToken at = _access.accessToken(p);
        if (at == null) {
            return false;
        }
        return at.haveAccess();
    }

    /**
     * Returns the namespace
     * 
     * @return The namespace
     */
    public String namespace() {

        return _namespace;
    }

}
