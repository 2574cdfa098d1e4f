/*
 * Updates a user's details through the USER_MODIFY service. The request names the user by domain
 * and name and sends the email as a top-level element. Title, first and last name, organisation
 * and address go inside an mf-user element under a meta element marked action=replace. Each
 * optional field is written only when non-null, and the result is a UserRef taken from the local
 * User.
 */
package arc.mf.model.authentication.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.authentication.AuthenticationServices;
import arc.mf.model.authentication.User;
import arc.mf.model.authentication.UserRef;
import arc.mf.object.ObjectMessage;

public class ModifyUser extends ObjectMessage<UserRef> {

    private User _user;
    private String _title;
    private String _firstName;
    private String _lastName;
    private String _email;
    private String _organisation;
    private String _address;

    /**
     * Any of the detail arguments may be null to leave that field out of the request.
     */
    public ModifyUser(User user, String title, String firstName, String lastName, String email, String organisation,
            String address) {
        _user = user;
        _title = title;
        _firstName = firstName;
        _lastName = lastName;
        _email = email;
        _organisation = organisation;
        _address = address;
    }

    @Override
    protected String idToString() {
        return _user.domain() + ":" + _user.name();
    }

    @Override
    protected UserRef instantiate(XmlElement xe) throws Throwable {
        // Returns the user's existing id, domain and name; no field of the reply is read.
        return new UserRef(_user.id(), _user.domain(), _user.name());
    }

    @Override
    protected void messageServiceArgs(XmlWriter w) {
        w.add("domain", _user.domain());
        w.add("user", _user.name());
        if (_email != null) {
            w.add("email", _email);
        }
        w.push("meta", new String[] { "action", "replace" });
        {
            w.push("mf-user");
            {
                if (_firstName != null) {
                    // First and last names share the element name name and differ only by their
                    // type attribute, first or last.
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
            }
            // Closes mf-user.
            w.pop();
        }
        // Closes meta, matching the push made before mf-user.
        w.pop();
    }

    @Override
    protected String messageServiceName() {
        return AuthenticationServices.USER_MODIFY.name();
    }

    @Override
    protected String objectTypeName() {
        return "User";
    }

}
