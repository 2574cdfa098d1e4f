/*
 * Identifies a user by domain and user name, optionally with a numeric id, person name and email,
 * and resolves to a full User through the user.describe service. Instances are built from
 * qualified "domain:user" strings or from XML in two layouts. They can be passed around as
 * transferable objects whose state is only the qualified name. Static helpers send existence
 * checks, user-name suggestions and password changes as messages whose answers arrive through
 * response handlers.
 */
package arc.mf.model.authentication;

import arc.mf.client.transferable.TransferableObject;
import arc.mf.client.transferable.TransferableObjectFactory;
import arc.mf.client.transferable.TransferableObjectRegistry;
import arc.mf.client.transferable.TransferableState;
import arc.mf.client.util.StringUtil;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.model.authentication.messages.ChangeUserPassword;
import arc.mf.model.authentication.messages.UserExists;
import arc.mf.model.authentication.messages.UserList;
import arc.mf.object.ObjectMessageResponse;
import arc.mf.object.ObjectRef;

/**
 * A reference to a user.
 */
public class UserRef extends ObjectRef<User> implements TransferableObject {
	
    /**
     * The actor type string.
     */
    public static final String ACTOR_TYPE = "user";
    
    /**
     * The object type name.
     */
    public static final String OBJECT_TYPE = "User";
    
    /**
     * The transferable object type.
     */
    public static final String TRANSFER_TYPE = "arc:user";
    
    /**
     * -1 means the id is unknown; every constructor that takes no id passes -1.
     */
    private long _id;
    private DomainRef _domain;
    private String _user;
    private String _name;
    private String _email;
	/**
	 * Transferable state, built on first request and then reused.
	 */
	private TransferableState _ts;
    
    /**
     * Splits at the first colon; without a colon both parts are null, so the DomainRef is built
     * from a null name.
     */
    public UserRef(String qualifiedName) {
        this(domainName(qualifiedName), userName(qualifiedName));
    }

    public UserRef(String domain, String user) {
        this(-1L, domain, user);
    }
    
    public UserRef(DomainRef domain, String user) {
        this(-1L, domain, user);
    }
    
    public UserRef(long id, String domain, String user) {
        this(id, new DomainRef(domain), user);
    }
    
    public UserRef(long id, DomainRef domain, String user) {
        _id = id;
        _domain = domain;
        _user = user;
    }
    
    public UserRef(XmlElement xe) throws Throwable {
        // The id comes from the id attribute and defaults to -1 when it is absent.
        this(xe.longValue("@id", -1L), xe.value("domain"), xe.value("user"));
        _name = xe.value("name");
        _email = xe.value("email");
    }
    
    public long id() {
        return _id;
    }
    
    public DomainRef domain() {
        return _domain;
    }

    public String name() {
        return _user;
    }

    public String qualifiedName() {
        // Joins the DomainRef's string form and the user name with a colon.
        return domain() + ":" + name();
    }
    
    public String qualifiedPersonName() {
        String qn = qualifiedName();
        if (_name == null) {
            return qn;
        } else {
            // For example "ldap:alice [Alice Smith]"; without a person name only the qualified
            // name is returned.
            return qn + " [" + _name + "]";
        }
    }

    public String personName() {
        return _name;
    }

    public String email() {
        return _email;
    }

    public void setPersonName(String name) {
        _name = name;
    }

    public void setEmail(String email) {
        _email = email;
    }
    
    /**
     * Compares domain and user name only, ignoring id, person name and email; a null user name on
     * this reference throws.
     */
    public boolean equals(UserRef anotherRef) {
        return _domain.equals(anotherRef.domain()) && _user.equals(anotherRef.name());
    }
    
    /**
     * The describe reply wraps the user in a user element, which is unwrapped here.
     */
    protected User instantiate(XmlElement xe) throws Throwable {
        return new User(xe.element("user"));
    }
    
    protected void resolveServiceArgs(XmlStringWriter w) {
        w.add("domain", _domain);
        w.add("user", _user);
    }
    
    protected String resolveServiceName() {
        return "user.describe";
    }
    
    public String idToString() {
        return qualifiedName();
    }

    public String referentTypeName() {
        return OBJECT_TYPE;
    }
    
    /**
     * Reads a layout where the domain is an attribute and the user name is the element's own text;
     * the email is read from e-mail, not from email as in the XML constructor.
     */
    public static UserRef createDomainIsAttribute(XmlElement xe) throws Throwable {
        if (xe == null) {
            return null;
        }
        UserRef rf = new UserRef(xe.value("@domain"),
                                 xe.value());
        rf.setPersonName(xe.value("name"));
        rf.setEmail(xe.value("e-mail"));
        return rf;
    }

    public static UserRef create(XmlElement xe) throws Throwable {
        if (xe == null) {
            return null;
        }
        return new UserRef(xe);
    }
    
    public String toString() {
    	return idToString();
    }
    
    public String actorName() {
		return qualifiedName();
	}
    
    public void changeUserPassword(String oldPassword, String newPassword,
			ObjectMessageResponse<Boolean> rh) {
		new ChangeUserPassword(this, oldPassword, newPassword).send(rh);
	}
    
    public static void exists(DomainRef dr, String argument, ObjectMessageResponse<Boolean> responseHandler) {
        new UserExists(dr, argument).send(responseHandler);
    }

    public static void exists(DomainRef dr, String argument, boolean searchByEmail, ObjectMessageResponse<Boolean> responseHandler) {
        new UserExists(dr, argument, searchByEmail).send(responseHandler);
    }

    public static void suggestUserName(DomainRef dr, String emailPrefix, ObjectMessageResponse<String> responseHandler) {
        new UserList(dr, emailPrefix).send(responseHandler);
    }
    
	/**
	 * Unlike the qualified-name constructor, returns null when there is no colon rather than
	 * building a reference with null parts.
	 */
	public static UserRef createUserRef(String qualifiedUserName) {
		int index = qualifiedUserName.indexOf(':');
		if(index < 0) return null;
		String domain = qualifiedUserName.substring(0, index);
		String user = qualifiedUserName.substring(index + 1);
		return new UserRef(domain, user);
	}

	public Actor actor() {
		return new Actor(actorName(), ACTOR_TYPE);
	}

	/**
	 * Return the domain name of the qualified user name in the format of [domain:user].
	 * 
	 * @param qualifiedName
	 * 
	 * @return Domain name.
	 */
	public static String domainName(String qualifiedName) {
		// "ldap:alice" gives "ldap"; a name without a colon gives null.
		int index = qualifiedName.indexOf(":");
		if (index != -1) {
			return qualifiedName.substring(0, index);
		} else {
			return null;
		}
	}

	/**
	 * Return the user name of the qualified user name in the format of [domain:user].
	 * 
	 * @param qualifiedName
	 * 
	 * @return User name.
	 */
	public static String userName(String qualifiedName) {
		int index = qualifiedName.indexOf(":");
		if (index != -1) {
			// Takes everything after the first colon, so "a:b:c" gives "b:c".
			return qualifiedName.substring(index + 1);
		} else {
			return null;
		}
	}

    /**
     * Must run before transferred users can be rebuilt; the factory reads slot 0, the qualified
     * name written by transferableState.
     */
    public static void declareTransferable() {
        TransferableObjectRegistry.declare(TRANSFER_TYPE, new TransferableObjectFactory() {
            public TransferableObject create(TransferableState s) {
                return new UserRef(s.stringValue(0));
            }
        });
    }

	public String transferableObjectType() {
		return TRANSFER_TYPE;
	}

	@Override
	public TransferableState transferableState() {
		// The state holds only the qualified name, so id, person name and email are lost when a
		// reference is rebuilt from it.
		if(_ts == null){
			_ts = new TransferableState(transferableObjectType());
			_ts.set(0, qualifiedName());
		}
		return _ts;
	}
	
	public boolean isSameAs(UserRef anotherRef) {
		// Unlike equals, compares domains with isSameAs and user names with StringUtil.equals.
		return _domain.isSameAs(anotherRef.domain()) && StringUtil.equals(_user, anotherRef.name());
	}

}
