/*
 * Keeps one process-wide table of access tokens and records whether the current actor holds each
 * of them. Callers first declare tokens or resources and then call load. Load asks the
 * actor.self.have service only about tokens that are not yet loaded, writing roles as role
 * elements and other resources as perm elements. When the reply arrives, it sets the access flag
 * on each matching token and then notifies the waiting handlers. haveAccess later reads the stored
 * flags without contacting the server.
 */
package arc.mf.model.authorization;

import arc.mf.access.AccessControlledResource;
import arc.mf.access.AccessToken;
import arc.mf.client.Output;
import arc.mf.client.ServiceRequest;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.session.ServiceResponseHandler;
import arc.mf.session.Session;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class AccessControlledResourceCache {

    /**
     * Shared by every caller; the first token declared for a key is kept, and later tokens with
     * the same key are ignored.
     */
    private static Map<AccessToken.Key, AccessToken> _access = new HashMap<>();

    /**
     * The outstanding request, if any. A new load aborts it before issuing another, and the reply
     * handler clears it.
     */
    private static ServiceRequest _request = null;

    /**
     * Handlers waiting for the next completion.
     */
    private static List<AccessLoadHandler> _lhs = new Vector<>();

    public static void declare(AccessControlledResource... resources) {
        for (int i = 0; i < resources.length; i++) {
            // Each resource contributes the token it returns for a null permission.
            declare(new AccessToken[] { resources[i].accessToken(null) });
        }
    }

    public static void declare(AccessToken... tokens) {
        for (int i = 0; i < tokens.length; i++) {
            AccessToken at = tokens[i];
            if (!_access.containsKey(at.key())) {
                _access.put(at.key(), at);
            }
        }
    }

    public static void load(AccessLoadHandler rh) {

        if (_request != null) {
            _request.abort();
            _request = null;
        }

        // Handlers are removed once notified, so a completion notifies every handler queued since
        // the previous completion.
        _lhs.add(rh);

        XmlStringWriter w = new XmlStringWriter();
        boolean needToQueryServer = false;
        Collection<AccessToken> tokens = _access.values();
        Iterator<AccessToken> it = tokens.iterator();

        // Only tokens whose loaded flag is false are sent. A token with no permission asks for any
        // access, written as *.
        while (it.hasNext()) {
            AccessToken acr = it.next();
            if (!acr.loaded()) {
                needToQueryServer = true;
                String type = acr.type();
                if (type.equals("role")) {
                    w.add("role", new String[] { "type", "role" }, acr.name());
                } else {
                    w.push("perm");
                    if (acr.permission() == null) {
                        w.add("access", "*");
                    } else {
                        w.add("access", acr.permission().toString());
                    }
                    w.add("resource", new String[] { "type", acr.type(), "ifexists", "true" }, acr.name());
                    w.pop();
                }
            }
        }
        // When every token is already loaded, the handlers are notified at once, within this call,
        // and no request is made.
        if (!needToQueryServer) {
            /* have already loaded values */
            loaded();
            return;
        }
        _request = Session.execute("actor.self.have", w.document(), new ServiceResponseHandler() {

            @SuppressWarnings("synthetic-access")
            @Override
            public void processResponse(XmlElement xe, List<Output> outputs) throws Throwable {

                _request = null;

                List<XmlElement> pes = xe.elements("perm");
                if (pes != null) {
                    for (int i = 0; i < pes.size(); i++) {
                        XmlElement pe = pes.get(i);
                        // Perm replies identify a token by its rtype and resource attributes, and
                        // role replies by type and name. Replies that match no declared token are
                        // ignored.
                        String type = pe.value("@rtype");
                        String name = pe.value("@resource");
                        AccessToken.Key key = new AccessToken.Key(type, name);
                        AccessToken at = _access.get(key);
                        if (at != null) {
                            at.setHaveAccess(pe.booleanValue());
                        }
                    }
                }
                List<XmlElement> res = xe.elements("role");
                if (res != null) {
                    for (int i = 0; i < res.size(); i++) {
                        XmlElement re = res.get(i);
                        String type = re.value("@type");
                        String name = re.value("@name");
                        AccessToken.Key key = new AccessToken.Key(type, name);
                        AccessToken at = _access.get(key);
                        if (at != null) {
                            at.setHaveAccess(re.booleanValue());
                        }
                    }
                }
                AccessControlledResourceCache.loaded();
            }
        });
    }

    private static void loaded() {
        // The handlers are copied and the list cleared before any is called. A handler that calls
        // load again therefore queues for the next completion and does not change the list being
        // iterated.
        List<AccessLoadHandler> lhs = new Vector<>(_lhs);
        _lhs.clear();
        for (AccessLoadHandler lh : lhs) {
            lh.loaded();
        }
    }

    public static boolean haveAccess(AccessControlledResource... resources) {
        for (int i = 0; i < resources.length; i++) {
            // Reads the stored flags without a server call. Any false gives false, and an empty
            // argument gives true.
            if (!resources[i].accessToken(null).haveAccess()) {
                return false;
            }
        }
        return true;
    }

    public static boolean haveAccess(List<AccessControlledResource> resources) {
        for (AccessControlledResource r : resources) {
            if (!r.accessToken(null).haveAccess()) {
                return false;
            }
        }
        return true;
    }

}
