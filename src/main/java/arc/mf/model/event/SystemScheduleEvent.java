/*
 * System notification that a scheduled event was created, rescheduled, failed or destroyed,
 * carrying the event id as the string parameter under "schedule.event".
 */
package arc.mf.model.event;

import arc.mf.event.SystemEvent;

public class SystemScheduleEvent extends SystemEvent {

    public static enum Action {
        CREATE, RESCHEDULE, FAIL, DESTROY
    }

    public static final String SYSTEM_EVENT_NAME = "schedule.event";

    private Action _a;

    public SystemScheduleEvent(long id, Action a) {
        super(SYSTEM_EVENT_NAME, String.valueOf(id));
        _a = a;
    }

    public Action action() {
        return _a;
    }

}
