/*
 * Proposes a user name that is not yet taken. It lists a domain's users that match a prefix. If
 * none of the listed names is the prefix plus optional digits, it returns the prefix itself;
 * otherwise it returns the prefix plus one more than the highest numeric suffix found. The
 * authority and domain are written only when present, with the protocol as an attribute when one
 * is set.
 */
package arc.mf.model.authentication.messages;

import arc.mf.client.util.StringUtil;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.authentication.AuthenticationServices;
import arc.mf.model.authentication.DomainRef;
import arc.mf.object.ObjectMessage;

import java.util.Collection;

public class UserList extends ObjectMessage<String> {

    private DomainRef _dr;
    private String _emailPrefix = null;

    public UserList(DomainRef dr, String emailPrefix) {
        this._emailPrefix = emailPrefix;
        this._dr = dr;
    }

    @Override
    protected String idToString() {
        return _dr.name() + ":" + _emailPrefix;
    }

    @Override
    protected String instantiate(XmlElement xe) throws Throwable {
        Collection<String> unames = xe.values("user");
        // No listed users means the prefix can be used as it is.
        if (unames == null || unames.isEmpty()) {
            return this._emailPrefix;
        } else {
            // The highest name is picked by length first and then by string order, so jo10 beats
            // jo9 even though 1 sorts before 9.
            String biggest = this._emailPrefix;
            boolean exists = false;
            for (String uname : unames) {
                // Only names made of the prefix plus optional digits count. The prefix is used
                // as a regular expression, so any special characters in it act as pattern syntax.
                if (uname.matches(this._emailPrefix + "\\d*")) {
                    if ((uname.length() > biggest.length()) || (uname.length() == biggest.length() && StringUtil.compare(uname, biggest) > 0)) {
                        biggest = uname;
                    }
                    exists = true;
                }
            }
            if (!exists) {
                return this._emailPrefix;
            } else {
                // Example with prefix jo: biggest jo10 splits into an empty string and 10, giving
                // jo11. If biggest is jo alone, the split yields no parts, so the suffix stays 1
                // and the result is jo1.
                String[] userNameParts = biggest.split(this._emailPrefix);
                int suffix = 1;
                if (userNameParts.length > 0) {
                    suffix = Integer.valueOf(userNameParts[1]) + 1;
                }
                return this._emailPrefix + suffix;
            }
        }
    }

    @Override
    protected void messageServiceArgs(XmlWriter w) {
        if (_dr.authority() != null && !StringUtil.isEmptyOrNull(_dr.authority().name())) {
            if (!StringUtil.isEmptyOrNull(_dr.authority().protocol())) {
                w.add("authority", new String[] { "protocol", _dr.authority().protocol() }, _dr.authority().name());
            } else {
                w.add("authority", _dr.authority().name());
            }
        }
        w.add("domain", _dr.name());
        w.add("prefix", _emailPrefix);
    }

    @Override
    protected String messageServiceName() {
        return AuthenticationServices.USER_LIST.name();
    }

    @Override
    protected String objectTypeName() {
        return "user";
    }

}
