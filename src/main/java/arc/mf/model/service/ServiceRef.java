/*
 * References a server service by name. It carries an access token for the "service" resource type
 * and an optional label, description and access flag. It resolves to a full Service by calling
 * system.service.describe with the name and reading the nested service element. The call overloads
 * build ServiceCall futures preset with arguments, route and transform, and the default transform
 * yields null, while execute sends the service at once through Session.
 */
package arc.mf.model.service;

import arc.mf.access.AccessControlledResource;
import arc.mf.access.AccessToken;
import arc.mf.access.Permission;
import arc.mf.client.ServerRoute;
import arc.mf.client.ServiceRequest;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.model.authorization.AccessControlledResourceCache;
import arc.mf.object.ObjectRef;
import arc.mf.session.ServiceResponseHandler;
import arc.mf.session.Session;

public class ServiceRef extends ObjectRef<Service> implements arc.mf.session.Service, AccessControlledResource {

    public static final String OBJECT_TYPE = "Service";

    public static final String RESOURCE_TYPE = "service";

    private AccessToken _rt;

    private String _label;

    private String _description;

    /**
     * A Boolean so that null can mean unknown, in which case canExecute falls back to the access
     * token.
     */
    private Boolean _access;

    public ServiceRef(String name) {
        this(name, null, null, null);
    }

    public ServiceRef(String name, String label, String description, Boolean access) {
        // The name is stored only in the token, and name() reads it back from there.
        _rt = new AccessToken(RESOURCE_TYPE, name, null);
        _label = label;
        _description = description;
        _access = access;
    }

    @Override
    public String name() {
        return _rt.name();
    }

    public String label() {
        return _label;
    }

    /**
     * Falls back to the name when there is no label; for example, a null label with the name "a.b"
     * gives "a.b".
     */
    public String labelOrName() {
        if (_label == null) {
            return name();
        }
        return _label;
    }

    public String description() {
        return _description;
    }

    @Override
    public AccessToken accessToken(Permission p) {
        return _rt.accessToken(p);
    }

    @Override
    public boolean have(Permission p) {
        return _rt.have(p);
    }

    public boolean canExecute() {
        if (_access == null) {
            return _rt.haveAccess();
        }
        return _access;
    }

    @Override
    public String resourceName() {
        return "service " + name();
    }

    /**
     * Leaves the check for the given services to the access cache instead of reading each ref's
     * own flag.
     */
    public static boolean canExecute(ServiceRef... services) {
        return AccessControlledResourceCache.haveAccess(services);
    }

    public ServiceRequest execute(ServiceResponseHandler rh) {
        // Passes null arguments on to Session.execute.
        return execute(null, rh);
    }

    public ServiceRequest execute(String args, ServiceResponseHandler rh) {
        return Session.execute(name(), args, rh);
    }
    
    /**
     * Shared raw-typed null transform that lets the overloads without a transform build a call for
     * any T; such calls complete with a null result.
     */
    private static NullServiceTransform NULL_TRANSFORM = new NullServiceTransform<Void>();

    public <T> ServiceCall<T> call() {
        return new ServiceCall<T>(this, NULL_TRANSFORM);
    }

    public <T> ServiceCall<T> call(ServiceTransform<T> t) {
        return new ServiceCall<T>(this, t);
    }

    public <T> ServiceCall<T> call(String args, ServiceTransform<T> t) {
        return new ServiceCall<T>(this, t).setArgs(args);
    }

    public <T> ServiceCall<T> call(String args) {
        return new ServiceCall<T>(this, NULL_TRANSFORM).setArgs(args);
    }

    public <T> ServiceCall<T> call(ServerRoute route, ServiceTransform<T> t) {
        return new ServiceCall<T>(this, t).setRoute(route);
    }

    public <T> ServiceCall<T> call(ServerRoute route, String args, ServiceTransform<T> t) {
        // Nothing is sent until execute is called on the returned call, so these chained setters
        // abort no request.
        return new ServiceCall<T>(this, t).setArgs(args).setRoute(route);
    }

    public <T> ServiceCall<T> call(ServerRoute route, String args) {
        return new ServiceCall<T>(this, NULL_TRANSFORM).setArgs(args).setRoute(route);
    }

    @Override
    protected void resolveServiceArgs(XmlStringWriter w) {
        w.add("service", name());

    }

    @Override
    protected String resolveServiceName() {
        return "system.service.describe";
    }

    @Override
    protected Service instantiate(XmlElement xe) throws Throwable {
        // The describe reply wraps the description in a service element, which is the element
        // Service reads.
        return new Service(xe.element("service"));
    }

    @Override
    public String referentTypeName() {
        return "service";
    }

    @Override
    public String idToString() {
        return name();
    }

}
