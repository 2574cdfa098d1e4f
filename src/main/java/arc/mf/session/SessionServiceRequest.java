/*
 * Holds the arguments of one service call so that it can be sent through Session.execute
 * repeatedly, with at most one request tracked at a time. Every constructor funnels into the
 * six-argument one, and the variants taking a Service pass its name(). Each execute first aborts
 * the request it last started, then stores the new one in _sr. Calling abort cancels that request
 * and clears the field.
 */
package arc.mf.session;

import arc.mf.client.ServiceContext;
import arc.mf.client.ServiceRequest;
import arc.mf.client.file.LocalFile;

import java.util.List;

public class SessionServiceRequest {

    private ServiceContext _context;
    private String _service;
    private String _args;
    private List<LocalFile> _inputs;
    private int _nbOutputs;
    private ServiceResponseHandler _rh;
    /**
     * Request last returned by Session.execute; null before the first execute and after abort.
     */
    private ServiceRequest _sr;

    public SessionServiceRequest(String service, ServiceResponseHandler rh) {
        this(null, service, null, null, 0, rh);
    }

    public SessionServiceRequest(String service, String args, ServiceResponseHandler rh) {
        this(null, service, args, null, 0, rh);
    }

    public SessionServiceRequest(Service service, ServiceResponseHandler rh) {
        this(null, service.name(), null, null, 0, rh);
    }

    public SessionServiceRequest(Service service, String args, ServiceResponseHandler rh) {
        this(null, service.name(), args, null, 0, rh);
    }

    public SessionServiceRequest(ServiceContext context, Service service, String args, List<LocalFile> inputs,
            int nbOutputs, ServiceResponseHandler rh) {
        this(context, service.name(), args, inputs, nbOutputs, rh);
    }

    public SessionServiceRequest(ServiceContext context, String service, String args, List<LocalFile> inputs,
            int nbOutputs, ServiceResponseHandler rh) {
        _context = context;
        _service = service;
        _args = args;
        _inputs = inputs;
        _nbOutputs = nbOutputs;
        _sr = null;
        _rh = rh;
    }

    public ServiceResponseHandler handler() {
        return _rh;
    }

    /**
     * Uses the handler given at construction, which handler() also returns.
     */
    public void execute() {
        execute(_rh);
    }

    /**
     * The supplied handler is used for this call only and does not replace the one stored at
     * construction.
     */
    public void execute(ServiceResponseHandler rh) {
        execute(rh, false);
    }

    /**
     * Re-running replaces rather than queues: the previous request is aborted before the new one
     * starts, and respondIfError is passed through to Session.execute along with a null final
     * argument.
     */
    public void execute(ServiceResponseHandler rh, boolean respondIfError) {
        if (_sr != null) {
            _sr.abort();
        }
        _sr = Session.execute(_context, _service, _args, _inputs, _nbOutputs, rh, respondIfError, null);
    }

    public void abort() {
        if (_sr != null) {
            _sr.abort();
            _sr = null;
        }
    }

}
