/*
 * Represents a user account as an access-controlled actor named domain:user. It is built either
 * from a server description, with id, permissions and profile metadata, or from form values for a
 * new account. Its service-argument methods write identity and profile fields for the create,
 * destroy, reset-password and role-listing messages, and each action method sends one such message
 * with a caller-supplied handler. resetPassword and listRoles also have a Future form, which wraps
 * the handler-based call and completes when the response arrives.
 */
package arc.mf.model.authentication;

import arc.gui.object.action.ActionMessageResponse;
import arc.mf.access.AccessControlledResource;
import arc.mf.access.AccessToken;
import arc.mf.access.LocalAccessToken;
import arc.mf.access.Permission;
import arc.mf.client.future.Future;
import arc.mf.client.util.ActionListener;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.authentication.messages.CreateUser;
import arc.mf.model.authentication.messages.DestroyUser;
import arc.mf.model.authentication.messages.ListUserRoles;
import arc.mf.model.authentication.messages.ModifyUser;
import arc.mf.model.authentication.messages.RenameUser;
import arc.mf.model.authentication.messages.ResetUserPassword;
import arc.mf.model.authorization.Role;
import arc.mf.object.CanBeDestroyed;
import arc.mf.object.ObjectMessageResponse;

import java.util.Collection;

public class User extends Actor implements AccessControlledResource, CanBeDestroyed {

    public static final String RESOURCE_TYPE = "user";

    private long _id;
    private String _domain;
    private String _user;
    private boolean _internal;
    private boolean _root;
    private XmlElement _meta;
    private String _name;
    private String _firstName;
    private String _lastName;
    private String _email;
    private String _otherEmail;
    private String _title;
    private String _organisation;
    private String _address;
    private AccessToken _administer;

    /**
     * Profile fields come from the mf-user document under asset/meta, while name and e-mail are
     * top-level elements. root and internal default to false when absent.
     */
    public User(final XmlElement xe)
            throws Throwable {
        super(xe.value("@domain") + ":" + xe.value("@user"), RESOURCE_TYPE);
        _id = xe.longValue("@id");
        _domain = xe.value("@domain");
        _user = xe.value("@user");
        _internal = xe.booleanValue("@internal", false);
        _root = xe.booleanValue("root", false);
        _meta = xe.element("asset/meta");
        _name = xe.value("name");
        _email = xe.value("e-mail");
        _firstName = xe
                .value("asset/meta/mf-user/name[@type='first']");
        _lastName = xe
                .value("asset/meta/mf-user/name[@type='last']");
        _otherEmail = xe.value("asset/meta/mf-user/email");
        _title = xe.value("asset/meta/mf-user/title");
        _organisation = xe.value("asset/meta/mf-user/organisation");
        _address = xe.value("asset/meta/mf-user/address");

        // The administer token records whether the caller may administer this user, taken from the
        // access/administer flag in the description.
        _administer = new LocalAccessToken(RESOURCE_TYPE, qualifiedName(_domain,
                _user), Permission.ADMINISTER,
                xe.booleanValue("access/administer"));

    }

    /**
     * Builds an unsaved user: id is -1, internal is true, and there is no metadata and no
     * administer token. As a result, accessToken(ADMINISTER) returns null for such an object.
     */
    public User(String domain, String name, String title, String firstName,
            String lastName, String email, String otherEmail,
            String organisation, String address) {
        super(domain + ":" + name, RESOURCE_TYPE);
        _domain = domain;
        _user = name;
        _title = title;
        _firstName = firstName;
        _lastName = lastName;
        _email = email;
        _otherEmail = otherEmail;
        _organisation = organisation;
        _address = address;
        _meta = null;
        _internal = true;
        _id = -1;
        _administer = null;
        _otherEmail = null;
    }

    public long id() {
        return _id;
    }

    public String domain() {
        return _domain;
    }

    public String name() {
        return _user;
    }

    public boolean internal() {
        return _internal;
    }

    public boolean haveRootPermissions() {
        return _root;
    }

    public String personName() {
        return _name;
    }

    public String firstName() {
        return _firstName;
    }

    public String lastName() {
        return _lastName;
    }

    public String email() {
        return _email;
    }

    public String otherEmail() {
        return _otherEmail;
    }

    public String title() {
        return _title;
    }

    public String organisation() {
        return _organisation;
    }

    public String address() {
        return _address;
    }

    public XmlElement metadata() {
        return _meta;
    }

    public AccessToken administerToken() {
        return _administer;
    }

    private static String qualifiedName(String domain, String user) {
        return domain + ":" + user;
    }


    @Override
    public void destroy(ActionListener l) {
        destroy(new ActionMessageResponse<UserRef>(l));
    }

    public void destroy(ObjectMessageResponse<UserRef> rh) {
        new DestroyUser(this).send(rh);
    }

    @Override
    public String resourceName() {
        return RESOURCE_TYPE;
    }

    /**
     * Only ADMINISTER is supported; null and every other permission yield null.
     */
    @Override
    public AccessToken accessToken(Permission p) {
        if (p == null) {
            return null;
        }
        if (p.equals(Permission.ADMINISTER)) {
            return _administer;
        }
        return null;
    }

    /**
     * Depends on accessToken returning a token; with assertions enabled, an unsupported permission
     * fails with its name in the message.
     */
    @Override
    public boolean have(Permission p) {
        AccessToken t = accessToken(p);
        assert (t != null) : "Permission not supported: " + p;
        return t.haveAccess();
    }

    public void destroyServiceArgs(XmlWriter w) {
        identityServiceArgs(w);
    }
    public void resetPasswordServiceArgs(XmlWriter w) {
        identityServiceArgs(w);
    }
    
    /**
     * Role listing identifies the user by its actor name and the user type, not by separate domain
     * and user elements.
     */
    public void listUserRolesServiceArgs(XmlWriter w) {
        w.add("name",actorName());
        w.add("type",RESOURCE_TYPE);
   }
    
    /**
     * Shared by destroy, reset-password and create, so all three identify the user in the same
     * way.
     */
    private void identityServiceArgs(XmlWriter w) {
        w.add("domain", domain());
        w.add("user", name());
    }

    public void create(final String pass, final boolean genPass, final boolean notify, ObjectMessageResponse<UserRef> rh) {
        new CreateUser(this, pass, genPass, notify).send(rh);
    }

    /**
     * The password and generate-password arguments are independent: either, both or neither may be
     * written.
     */
    public void createServiceArgs(final XmlWriter w, final String password,
            final boolean genPassword, final boolean notify) {
        identityServiceArgs(w);
        if (password != null) {
            w.add("password", password);
        }
        if (genPassword) {
            w.add("generate-password", true);
        }
        // notify is sent only together with an e-mail address, so asking to notify a user without
        // one writes nothing.
        if (_email != null) {
            w.add("email", _email);
            if (notify) {
                w.add("notify", true);
            }
        }
        // The meta block is opened when any profile field is set. E-mail counts toward this test
        // but is written at top level, not inside mf-user.
        if (_firstName != null || _lastName != null || _organisation != null
                || _address != null || _email != null || _title != null) {
            w.push("meta");
            w.push("mf-user");
            if (_firstName != null) {
                w.add("name", new String[] { "type", "first" }, _firstName);
            }
            if (_lastName != null) {
                w.add("name", new String[] { "type", "last" }, _lastName);
            }
            if (_organisation != null) {
                w.add("organisation", _organisation);
            }
            if (_address != null) {
                w.add("address", _address);
            }
            if (_title != null) {
                w.add("title", _title);
            }
            // The two pops close mf-user and then meta, returning the writer to the level where it
            // started.
            w.pop();
            w.pop();
        }

    }

    public void modify(final String title, final String firstName,
            final String lastName, final String email,
            final String organisation, final String address, ObjectMessageResponse<UserRef> rh) {
        new ModifyUser(this, title, firstName, lastName, email, organisation, address).send(rh);
    }

    public void rename(final String newName, ObjectMessageResponse<UserRef> rh) {
        new RenameUser(this, newName).send(rh);
    }

    /**
     * The future's result is null; it only signals completion and is set when the reset message
     * responds.
     */
    public Future<Void> resetPassword() {
        return new Future<Void>() {
            protected void doFutureWork() throws Throwable {
                ObjectMessageResponse<UserRef> h = new ObjectMessageResponse<UserRef>() {
                    @Override
                    public void responded(UserRef r) {
                        setResult(null);
                    }
                };
                User.this.resetPassword(h);
            }
        };
    }

    public void resetPassword(ObjectMessageResponse<UserRef> rh) {
        new ResetUserPassword(this).send(rh);
    }


    /**
     * Adapts the handler-based listRoles to a future whose result is the role collection from the
     * response.
     */
    public Future<Collection<Role>> listRoles() {
        return new Future<Collection<Role>>() {
            protected void doFutureWork() throws Throwable {
                ObjectMessageResponse<Collection<Role>> rh = new ObjectMessageResponse<Collection<Role>>() {
                    @Override
                    public void responded(Collection<Role> r) {
                        setResult(r);
                    }
                };
                User.this.listRoles(rh);
            }
        };
    }

    public void listRoles(ObjectMessageResponse<Collection<Role>> rh) {
        new ListUserRoles( this ).send( rh );
    }


}
