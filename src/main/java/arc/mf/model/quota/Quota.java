/*
 * Holds the figures parsed from a quota XML element: used amount, allocation, count, overflow
 * policy, description, owner and whether counting is still in progress. Subclasses say which
 * object the quota applies to. Missing numbers default to zero, and an allocation of
 * Long.MAX_VALUE means unlimited.
 */
package arc.mf.model.quota;

import arc.mf.client.xml.XmlElement;
import arc.mf.model.authentication.UserRef;

public abstract class Quota {

    public enum OverflowPolicy {
        FAIL_ON_OVER_QUOTA, ALLOW_ON_OVER_QUOTA
    };

    private long _used;
    private long _allocation;
    private long _n;
    private OverflowPolicy _overflowPolicy;
    private String _description;
    private boolean _inherited;
    private boolean _building;

    private UserRef _u;

    protected Quota(XmlElement xe, boolean inherited) throws Throwable {

        _used = xe.longValue("used", 0);
        _allocation = xe.longValue("allocation", 0);
        _n = xe.longValue("count", 0);
        // The "count/@complete" attribute defaults to true, so building is true only when that
        // attribute is given as false.
        _building = !(xe.booleanValue("count/@complete", true));
        _description = xe.value("description");

        String op = xe.value("on-overflow");

        // Only the exact text "fail" selects failing; an absent value or any other text allows
        // overflow.
        if (op != null && op.equals("fail")) {
            this._overflowPolicy = OverflowPolicy.FAIL_ON_OVER_QUOTA;
        } else {
            this._overflowPolicy = OverflowPolicy.ALLOW_ON_OVER_QUOTA;
        }
        _inherited = inherited;
        XmlElement owner = xe.element("owner");
        // Without an owner element, owner() returns null.
        if (owner != null) {
            _u = new UserRef(owner);
        }
    }

    public long used() {
        return _used;
    }

    public long count() {
        return _n;
    }

    public boolean unlimited() {
        return _allocation == Long.MAX_VALUE;
    }

    public long allocation() {
        return _allocation;
    }

    public OverflowPolicy overflowPolicy() {
        return _overflowPolicy;
    }

    public abstract String quotaObject();

    public String description() {
        return _description;
    }

    public boolean isInherited() {
        return _inherited;
    }

    public boolean building() {
        return _building;
    }

    public UserRef owner() {
        return _u;
    }

    /**
     * Unlimited quotas report Long.MAX_VALUE; otherwise the result is allocation minus used, which
     * goes negative once usage exceeds allocation, e.g. 100 - 120 = -20.
     */
    public long avaliable() {
        if (unlimited()) {
            return Long.MAX_VALUE;
        }
        return _allocation - _used;
    }

}
