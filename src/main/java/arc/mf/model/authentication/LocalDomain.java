/*
 * Models a local authentication domain with its encryption method and password rules, read from a
 * server description or supplied directly, and writes them as arguments for domain creation. Each
 * password rule uses a sentinel meaning "not set": -1 for the minimum counts, and
 * Integer.MAX_VALUE for the sequential-numeric maximum. createServiceArgs omits any rule still at
 * its sentinel. Changes to an existing domain go through dedicated messages sent with the caller's
 * handler, not by mutating this object.
 */
package arc.mf.model.authentication;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.authentication.messages.CreateLocalDomain;
import arc.mf.model.authentication.messages.ModifyDomainPasswordLength;
import arc.mf.model.authentication.messages.SetDomainPasswordRestriction;
import arc.mf.object.ObjectMessageResponse;

public class LocalDomain extends Domain {
    private String _encryptionMethod;

    /**
     * -1 marks a minimum that is not set; both constructors overwrite these defaults.
     */
    private int _passwordLength = -1;
    private int _passwordStrength = -1;
    private int _passwordNumUpper = -1;
    private int _passwordNumLower = -1;
    private int _passwordNumSpecial = -1;
    private int _passwordNumNumeric = -1;
    /**
     * Here Integer.MAX_VALUE, not -1, marks "no limit on consecutive digits", because this rule is
     * a maximum.
     */
    private int _passwordMaxSequentialNumeric = Integer.MAX_VALUE;

    public LocalDomain(Authority authority, String id, String encryptionMethod, int passwordLength, int passwordStrength,
            int passwordNumUpper, int passwordNumLower, int passwordNumSpecial, int passwordNumNumeric, int passwordMaxSequentialNumeric, String description ) {
        super(authority, id, Domain.Type.LOCAL, description);
        _encryptionMethod = encryptionMethod;
        _passwordLength = passwordLength;
        _passwordStrength = passwordStrength;
        _passwordNumUpper = passwordNumUpper;
        _passwordNumLower = passwordNumLower;
        _passwordNumSpecial = passwordNumSpecial;
        _passwordNumNumeric = passwordNumNumeric;
        _passwordMaxSequentialNumeric = passwordMaxSequentialNumeric;
    }

    /**
     * Missing elements fall back to the same sentinels as the field defaults, so a description
     * with no rules yields a domain that writes none back.
     */
    public LocalDomain(XmlElement xe) throws Throwable {
        super(xe);
        _encryptionMethod = xe.value("encrypt");
        _passwordLength = xe.intValue("min-pass-length", -1);
        _passwordStrength = xe.intValue("min-pass-strength", -1);
        _passwordNumUpper = xe.intValue("min-pass-upper", -1);
        _passwordNumLower = xe.intValue("min-pass-lower", -1);
        _passwordNumSpecial = xe.intValue("min-pass-special", -1);
        _passwordNumNumeric = xe.intValue("min-pass-numeric", -1);
        _passwordMaxSequentialNumeric = xe.intValue("max-pass-sequential-numeric", Integer.MAX_VALUE);
    }

    public String encryptionMethod() {
        return _encryptionMethod;
    }

    public int passwordLength() {
        return _passwordLength;
    }

    public int passwordStrength() {
        return _passwordStrength;
    }

    public int passwordNumUpper() {
        return _passwordNumUpper;
    }

    public int passwordNumLower() {
        return _passwordNumLower;
    }

    public int passwordNumSpecial() {
        return _passwordNumSpecial;
    }

    public int passwordNumNumeric() {
        return _passwordNumNumeric;
    }

    public int passwordMaxSequentialNumeric() {
        return _passwordMaxSequentialNumeric;
    }

    public void create(ObjectMessageResponse<DomainRef> rh) {
        new CreateLocalDomain(this).send(rh);
    }

    public void createServiceArgs(XmlWriter w) {
        w.add("domain", name());
        if (description() != null) {
            w.add("description", description());
        }
        // The authority is written only when it differs from AUTHORITY_MEDIAFLUX, so that
        // authority is never sent explicitly.
        if (!authority().equals(AUTHORITY_MEDIAFLUX)) {
            w.add("authority", authority());
        }
        w.add("encrypt", _encryptionMethod);
        // Each minimum is written only when it is at least 0. An explicit 0 is therefore sent
        // while -1 is dropped; for example, a length of 8 writes min-pass-length 8.
        if( _passwordLength > -1 )
            w.add( "min-pass-length",  _passwordLength );
        if( _passwordStrength > -1 )
            w.add( "min-pass-strength",  _passwordStrength );
        if( _passwordNumLower > -1 )
            w.add( "min-pass-num-lower",  _passwordNumLower );
        if( _passwordNumUpper > -1 )
            w.add( "min-pass-num-upper",  _passwordNumUpper );
        if( _passwordNumSpecial > -1 )
            w.add( "min-pass-num-special",  _passwordNumSpecial );
        if( _passwordNumNumeric > -1 )
            w.add( "min-pass-num-numeric",  _passwordNumNumeric );
        // Sent only for a real bound: the MAX_VALUE sentinel and any negative value are both left
        // out. For example, 3 is written and Integer.MAX_VALUE is not.
        if( _passwordMaxSequentialNumeric > -1 && _passwordMaxSequentialNumeric < Integer.MAX_VALUE)
            w.add( "max-pass-sequential-numeric",  _passwordMaxSequentialNumeric );
    }

    /**
     * All seven rules go to the message in one request. They are not stored on this object, so the
     * getters keep returning the old values.
     */
    public void setDomainPasswordRestriction( int passwordLength, int passwordStrength, int passwordNumUpper, int passwordNumLower, int passwordNumSpecial, int passwordNumNumeric, int passwordMaxSequentialNumeric, ObjectMessageResponse<DomainRef>rh) {
        new SetDomainPasswordRestriction( this, passwordLength, passwordStrength, passwordNumUpper, passwordNumLower, passwordNumSpecial, passwordNumNumeric, passwordMaxSequentialNumeric ).send( rh );
    }

    /**
     * Changes only the minimum length, through its own message; this object's passwordLength keeps
     * its old value.
     */
    public void modifyPasswordLength( int passwordLength, ObjectMessageResponse<DomainRef>rh ) {
        new ModifyDomainPasswordLength(this, passwordLength ).send( rh );
    }
}
