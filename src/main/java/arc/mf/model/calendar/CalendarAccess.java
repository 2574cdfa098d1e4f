/*
 * Turns the access element of a calendar describe reply into a permission list named calendar,
 * which Calendar.can consults.
 */
package arc.mf.model.calendar;

import arc.mf.access.AccessList;
import arc.mf.access.Permission;
import arc.mf.client.xml.XmlElement;

/**
 * The access describes the permissions for a paticular user.
 * 
 */
public class CalendarAccess extends AccessList {

    /**
     * Reads the modify, destroy and add-entry booleans from xe; add-entry is stored under
     * Calendar.ADD_ENTRIES.
     */
    protected CalendarAccess(XmlElement xe) throws Throwable {

        super("calendar");

        set(Permission.MODIFY, xe.booleanValue("modify"));
        set(Permission.DESTROY, xe.booleanValue("destroy"));
        set(Calendar.ADD_ENTRIES, xe.booleanValue("add-entry"));
    }

}
