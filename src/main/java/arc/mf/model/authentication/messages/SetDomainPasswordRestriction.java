/*
 * Builds the request that sets password restrictions on a local domain. Each limit is written as a
 * service argument only when it is set, and a value of -1 or below leaves that rule out of the
 * request. The reply is not read: the result is a DomainRef built from the domain's own name and
 * description.
 */
package arc.mf.model.authentication.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.authentication.AuthenticationServices;
import arc.mf.model.authentication.DomainRef;
import arc.mf.model.authentication.LocalDomain;
import arc.mf.object.ObjectMessage;

public class SetDomainPasswordRestriction extends ObjectMessage<DomainRef> {

    private LocalDomain _domain;
    /**
     * Negative values such as -1 mean the rule is not sent; the same holds for the other minimum
     * fields below.
     */
    private int _passwordLength;
    private int _passwordStrength;
    private int _passwordNumUpper;
    private int _passwordNumLower;
    private int _passwordNumSpecial;
    private int _passwordNumNumeric;
    /**
     * Sent only when in the range 0 to Integer.MAX_VALUE - 1; both negatives and Integer.MAX_VALUE
     * mean no limit is written.
     */
    private int _passwordMaxSequentialNumeric;

    public SetDomainPasswordRestriction(LocalDomain domain, int passwordLength, int passwordStrength,
            int passwordNumUpper, int passwordNumLower, int passwordNumSpecial, int passwordNumNumeric,
            int passwordMaxSequentialNumeric) {
        // The defaults set first are then replaced by every argument, so callers pass -1, or
        // Integer.MAX_VALUE for the sequential limit, to leave a rule out.
        _passwordLength = -1;
        _passwordStrength = -1;
        _passwordNumUpper = -1;
        _passwordNumLower = -1;
        _passwordNumSpecial = -1;
        _passwordNumNumeric = -1;
        _passwordMaxSequentialNumeric = Integer.MAX_VALUE;
        _domain = domain;
        _passwordLength = passwordLength;
        _passwordStrength = passwordStrength;
        _passwordNumUpper = passwordNumUpper;
        _passwordNumLower = passwordNumLower;
        _passwordNumSpecial = passwordNumSpecial;
        _passwordNumNumeric = passwordNumNumeric;
        _passwordMaxSequentialNumeric = passwordMaxSequentialNumeric;
    }

    @Override
    protected String idToString() {
        return _domain.name();
    }

    @Override
    protected DomainRef instantiate(XmlElement xe) throws Throwable {
        return new DomainRef(_domain.name(), _domain.description());
    }

    @Override
    protected void messageServiceArgs(XmlWriter w) {
        // Example: length 8, strength and all counts -1, and sequential Integer.MAX_VALUE write
        // only domain and min-pass-length 8. The lower-case count is written before the upper-case
        // count, unlike the field order.
        w.add("domain", _domain.name());
        if (_passwordLength > -1) {
            w.add("min-pass-length", _passwordLength);
        }
        if (_passwordStrength > -1) {
            w.add("min-pass-strength", _passwordStrength);
        }
        if (_passwordNumLower > -1) {
            w.add("min-pass-num-lower", _passwordNumLower);
        }
        if (_passwordNumUpper > -1) {
            w.add("min-pass-num-upper", _passwordNumUpper);
        }
        if (_passwordNumSpecial > -1) {
            w.add("min-pass-num-special", _passwordNumSpecial);
        }
        if (_passwordNumNumeric > -1) {
            w.add("min-pass-num-numeric", _passwordNumNumeric);
        }
        // Integer.MAX_VALUE is treated like a negative here, so a limit of 0 is sent but the unset
        // default is not.
        if ((_passwordMaxSequentialNumeric > -1) && (_passwordMaxSequentialNumeric < Integer.MAX_VALUE)) {
            w.add("max-pass-sequential-numeric", _passwordMaxSequentialNumeric);
        }
    }

    @Override
    protected String messageServiceName() {
        return AuthenticationServices.DOMAIN_PASSWORD_RESTRICTION_SET.name();
    }

    @Override
    protected String objectTypeName() {
        return "Domain";
    }

}
