/*
 * Supplies the users of one authentication domain as a dynamic enumeration. It answers existence
 * checks and paged, prefix-filtered listings by calling the user exists and user list services
 * asynchronously. The domain name is captured once at construction and sent with every request.
 * Results reach callers only through the handlers passed in, from inside the service transforms.
 * Listed users come back as UserRef values qualified as domain:user.
 */
package arc.mf.model.authentication;

import arc.mf.client.Output;
import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.dtype.DynamicEnumerationDataHandler;
import arc.mf.dtype.DynamicEnumerationDataSource;
import arc.mf.dtype.DynamicEnumerationExistsHandler;
import arc.mf.dtype.EnumerationType;
import arc.mf.model.service.ServiceCall;
import arc.mf.model.service.ServiceTransform;

import java.util.List;

public class UserEnumerationDataSource implements DynamicEnumerationDataSource<UserRef> {

    /**
     * Both service calls are static, so every instance shares them and differs only in the
     * arguments it writes.
     */
    private static final ServiceCall<Void> EXISTS = AuthenticationServices.USER_EXISTS.call();
    private static final ServiceCall<Void> LIST = AuthenticationServices.USER_LIST.call();
    private String _domain;

    public UserEnumerationDataSource(DomainRef domain) {
        _domain = domain.name();
    }

    public UserEnumerationDataSource(Domain domain) {
        _domain = domain.name();
    }

    public boolean supportPrefix() {
        return true;
    }

    public void exists(final String userName, final DynamicEnumerationExistsHandler handler) {
        // A null name gets a negative answer at once, without calling the service.
        if (userName == null) {
            handler.exists(userName, false);
            return;
        }
        XmlStringWriter w = new XmlStringWriter();
        w.add("domain", _domain);
        // Any domain prefix is stripped, so "ldap:alice" is sent as "alice"; the domain element
        // always comes from this source, never from the name.
        w.add("user", userName(userName));
        EXISTS.execute(w.document(), new ServiceTransform<Void>() {
            @Override
            public Void transform(XmlElement se, List<Output> outputs) throws Throwable {
                boolean exists = se.booleanValue("exists");
                handler.exists(userName, exists);
                return null;
            }
        });
    }

    public void retrieve(String prefix, final long start, final long end,
            final DynamicEnumerationDataHandler<UserRef> handler) {
        XmlStringWriter w = new XmlStringWriter();
        w.add("domain", _domain);
        if (prefix != null) {
            w.add("prefix", prefix);
        }
        // The handler's range is zero-based and end-exclusive, while the service index starts at
        // one: start 0 and end 20 become idx 1 and size 20.
        w.add("idx", start + 1);
        w.add("size", end - start);
        LIST.execute(w.document(), new ServiceTransform<Void>() {
            @Override
            public Void transform(XmlElement se, List<Output> outputs) throws Throwable {
                List<EnumerationType.Value<UserRef>> ds = se.elements("user",
                        new Transformer<XmlElement, EnumerationType.Value<UserRef>>() {
                            @Override
                            protected EnumerationType.Value<UserRef> doTransform(XmlElement de) throws Throwable {
                                String user = de.value();
                                return new EnumerationType.Value<UserRef>(user, null, new UserRef(_domain + ":" + user));
                            }
                        });
                // The cursor count is the total number of matching users, not just this page, so
                // the handler can size the whole enumeration.
                long total = se.longValue("cursor/count");
                handler.process(start, end, total, ds);
                return null;
            }
        });
    }

    /**
     * Returns the text after the first colon, or the whole name when there is none; "a:b:c" gives
     * "b:c".
     */
    private String userName(String userName) {
        int idx = userName.indexOf(":");
        if (idx == -1) {
            return userName;
        }
        return userName.substring(idx + 1, userName.length());
    }

}
