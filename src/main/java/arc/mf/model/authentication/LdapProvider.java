/*
 * Describes an LDAP authentication provider, built either from a server XML description or from
 * explicit values, and turns it into service arguments for create, destroy, ping and existence
 * requests. The XML constructor infers the bind method from the searchAndBind flag and from
 * whether a bind user is present. createServiceArgs writes the same flag and bind block back, so
 * the two mappings mirror each other. Each request method wraps this object in a message and sends
 * it with the caller's response handler, so results arrive asynchronously.
 */
package arc.mf.model.authentication;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.authentication.messages.CreateLdapProvider;
import arc.mf.model.authentication.messages.DestroyLdapProvider;
import arc.mf.model.authentication.messages.LdapProviderExists;
import arc.mf.model.authentication.messages.PingLdapProvider;
import arc.mf.object.ObjectMessage;
import arc.mf.object.ObjectMessageResponse;

public class LdapProvider {

    public static int DEFAULT_SEARCH_SIZE_LIMIT = 100;
    private String      _name;
    private BindMethod  _bindMethod;
    private String      _host;
    private int         _port;
    private String      _bindUser; 
    private String      _bindPassword;
    private boolean     _useSsl;
    

    /**
     * Three ways of locating and authenticating a user. Each constant carries a numeric value from
     * 1 to 3, a display name and a description.
     */
    public static enum BindMethod {
        AuthenticatedSearchAndBind(1, "Authenticated Search And Bind",
               "A \"bind\" user is required to search the LDAP and locate the user Distinguished Name before they can be authenticated."),
        AnonymousSearchAndBind(2, "Anonymous Search And Bind", 
                "An anonymous search of the LDAP is made to locate the user Distinguished Name (DN) before they can be authenticated."),
        DirectBind(3, "Direct Bind", 
                "Users will be authenticated directly with the LDAP via a fully qualified Distinguished Name (DN)");
        
        private int     _value;
        private String  _description;
        private String  _displayName;
        
        BindMethod(final int value, final String displayName, final String description) {
            _value = value;
            _displayName = displayName;
            _description = description;
        }
        
        public int value() {
            return _value;
        }
        
        public String description() {
            return _description;
        }
        
        public String displayName() {
            return _displayName;
        }
        
        /**
         * Display names come out in declaration order, so index i matches BindMethod.values()[i].
         */
        public static String[] displayNames() {
            BindMethod[] bm = BindMethod.values();
            String[] values = new String[bm.length];
            for(int i = 0; i < bm.length; i++) {
                values[i] = bm[i].displayName();
            }
            return values;
        }
        
        /**
         * Matches ignoring case, so "direct bind" yields DirectBind; returns null for null or for
         * any name that matches no constant.
         */
        public static BindMethod bindMethodForDisplayName(final String name) {
            BindMethod[] bm = values();
            for(int i=0;i<bm.length;i++) {
                if(bm[i].displayName().equalsIgnoreCase(name)) {
                    return bm[i];
                }
            }
            return null;
        }
    }

    /**
     * The name is read from the name attribute, while port and host come from child elements; ssl
     * defaults to false when absent.
     */
    public LdapProvider(XmlElement xe) throws Throwable {
        _name = xe.stringValue("@name");
        _port = xe.intValue("port");
        _host = xe.stringValue("host");
        _useSsl = xe.booleanValue("ssl", false);
        // The bind method is inferred rather than stored. searchAndBind false gives DirectBind and
        // reads no credentials. true with a binduser gives AuthenticatedSearchAndBind, and true
        // without one gives AnonymousSearchAndBind. A bind password alone does not change the
        // choice.
        boolean searchAndBind = xe.booleanValue("searchAndBind");
        if (!searchAndBind) {
            _bindMethod=BindMethod.DirectBind;
        } else {
            _bindUser = xe.stringValue("binduser", null);
            _bindPassword = xe.stringValue("bindpassword", null);
            if(_bindUser==null) {
                _bindMethod=BindMethod.AnonymousSearchAndBind;
            } else {
                _bindMethod=BindMethod.AuthenticatedSearchAndBind;
            }
        }
    }
    
    /**
     * The bind method is taken as given. createServiceArgs writes the credentials only for
     * AuthenticatedSearchAndBind, so for the other two methods they go nowhere.
     */
    public LdapProvider(String name, String host, int port, boolean useSsl, BindMethod bindMethod, String bindUser, String bindPassword) {
        _name = name;
        _host = host;
        _port = port;
        _bindMethod = bindMethod;
        _bindUser = bindUser;
        _bindPassword = bindPassword;
        _useSsl = useSsl;
    }

    public String  name() { return _name; }
    
    public int port() { return _port; }
    
    public String host() { return _host; }
    
    public String bindUser() { return _bindUser; }
    
    public String bindPassword() { return _bindPassword; }
    
    public BindMethod bindMethod() { return _bindMethod; }

    public boolean useSsl() { return _useSsl; }

    public void create(ObjectMessageResponse<Boolean> rh) {
        new CreateLdapProvider(this).send(rh);
    }

    public void destroy(ObjectMessageResponse<Boolean> rh) {
        new DestroyLdapProvider(this).send(rh);
    }
    
    /**
     * Unlike create and destroy, this returns the sent message, so the caller can hold on to the
     * pending ping.
     */
    public ObjectMessage<Boolean> isAlive(ObjectMessageResponse<Boolean> rh) {
        return new PingLdapProvider(this).send(rh);
    }
    
    /**
     * Destroy identifies the provider by its name alone, under the provider element.
     */
    public void destroyServiceArgs(XmlWriter w) {
        w.add("provider", _name);
    }
    
    public void createServiceArgs(XmlWriter w) {
        w.add("host", _host);
        w.add("port", _port);
        w.add("ssl", _useSsl);
        w.add("name", _name);
        // Inverse of the XML constructor's mapping. Only the authenticated form writes a nested
        // bind element with user and password. DirectBind falls to the default branch and writes
        // searchAndBind false.
        switch(_bindMethod) {
        case AuthenticatedSearchAndBind:
            w.add("searchAndBind", true);
            w.push("bind");
            w.add("user", _bindUser);
            w.add("password", _bindPassword);
            w.pop();
            break;
        case AnonymousSearchAndBind:
            w.add("searchAndBind", true);
            break;
        default:
            w.add("searchAndBind", false);   
        }
    }
    
    /**
     * Static because only the name is needed; the existence check is sent without building a
     * provider object.
     */
    public static void exists(String name, ObjectMessageResponse<Boolean> rh) {
        new LdapProviderExists(name).send(rh);
    }
}
