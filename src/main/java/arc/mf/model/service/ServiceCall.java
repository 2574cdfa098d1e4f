/*
 * Runs a named server service as an abortable future. Setters configure the context, route,
 * arguments, input files with progress, output count and transform, and then execute sends the
 * request through Session and passes the reply through the transform into the future's result or
 * error. Each setter aborts any request in flight, so a change made during a call cancels that
 * call instead of letting a stale reply land. Abort requests go to the live ServiceRequest, and
 * its outcome is mapped onto the future's listener.
 */
package arc.mf.model.service;

import arc.mf.client.Output;
import arc.mf.client.ProgressHandler;
import arc.mf.client.ServerRoute;
import arc.mf.client.ServiceAbortHandler;
import arc.mf.client.ServiceContext;
import arc.mf.client.ServiceRequest;
import arc.mf.client.file.LocalFile;
import arc.mf.client.future.AbortableFuture;
import arc.mf.client.future.Future;
import arc.mf.client.future.FutureAbortListener;
import arc.mf.client.xml.XmlElement;
import arc.mf.session.ServiceErrorHandler;
import arc.mf.session.ServiceResponseHandler;
import arc.mf.session.Session;

import java.util.List;

public class ServiceCall<T> extends AbortableFuture<T> {
    private String _name;
    private ServiceContext _context;
    private ServerRoute _route;
    private String _args;
    private List<LocalFile> _inputs;
    private int _nbOutputs;
    private ProgressHandler _ph;
    /**
     * The request in flight; it is null before execute and after a setter aborts it.
     */
    private ServiceRequest _sr;
    private ServiceTransform<T> _t;

    public ServiceCall(Service service, ServiceTransform<T> t) {
        this(service.name(), t);
    }

    public ServiceCall(ServiceRef service, ServiceTransform<T> t) {
        this(service.name(), t);
    }

    public ServiceCall(String name, ServiceTransform<T> t) {
        _name = name;
        _t = t;
    }

    @Override
    protected void doFutureWork() throws Throwable {
        execute();
    }

    /**
     * execute reads the arguments through this method, so a subclass that overrides it changes
     * what is sent.
     */
    protected String args() {
        return _args;
    }

    public ServiceCall<T> setArgs(String args) {
        _args = args;
        abortIfExecuting();
        return this;
    }

    public String service() {
        return _name;
    }

    public ServiceContext context() {
        return _context;
    }

    public ServiceCall<T> setContext(ServiceContext context) {
        _context = context;
        abortIfExecuting();
        return this;
    }

    public ServerRoute route() {
        return _route;
    }

    public ServiceCall<T> setRoute(ServerRoute route) {
        _route = route;
        abortIfExecuting();
        return this;
    }

    public List<LocalFile> inputs() {
        return _inputs;
    }

    public ServiceCall<T> setInputs(List<LocalFile> inputs) {
        return setInputs(inputs, null);
    }

    public ServiceCall<T> setInputs(List<LocalFile> inputs, ProgressHandler ph) {
        _inputs = inputs;
        _ph = ph;
        abortIfExecuting();
        return this;
    }

    public int nbOutputs() {
        return _nbOutputs;
    }

    public ServiceCall<T> setNbOutputs(int nbOutputs) {
        _nbOutputs = nbOutputs;
        abortIfExecuting();
        return this;
    }

    public ServiceCall<T> setTransform(ServiceTransform<T> t) {
        _t = t;
        abortIfExecuting();
        return this;
    }

    @Override
    protected void doAbortFutureWork(FutureAbortListener l) {
        // Nothing has been sent, or a setter has already cleared the request, so the abort reports
        // ABORTED straight away without contacting the server.
        if (_sr == null) {
            l.aborted(FutureAbortListener.Outcome.ABORTED, null);
            return;
        }
        _sr.abort(new ServiceAbortHandler() {
			@Override
			public void abort(arc.mf.client.ServiceAbortHandler.Outcome outcome, Throwable error) {
				// Maps each request abort outcome to the future outcome of the same name and
				// passes any error through.
				switch(outcome) {
				case ABORTED:
					l.aborted(FutureAbortListener.Outcome.ABORTED, error);
					break;
				case COMPLETED:
					l.aborted(FutureAbortListener.Outcome.COMPLETED, error);
					break;
				case FAILED:
					l.aborted(FutureAbortListener.Outcome.FAILED, error);
					break;
				case ABORT_NOT_SUPPORTED:
					l.aborted(FutureAbortListener.Outcome.ABORT_NOT_SUPPORTED, error);
					break;
				}	
			}
        });
    }

    /**
     * Clears the request after aborting it, so a later abort or execute never touches the old
     * request.
     */
    private void abortIfExecuting() {
        if (_sr != null) {
            _sr.abort();
            _sr = null;
        }
    }

    public void execute() {
        // Cancels any earlier request first, so one call has at most one request in flight.
        abortIfExecuting();
        setState(Future.State.GOING);
        _sr = Session.execute(_context, _route, _name, args(), _inputs, _nbOutputs, _ph, new ServiceResponseHandler() {

            @Override
            public void processResponse(XmlElement xe, List<Output> outputs) throws Throwable {
                // An exception from the transform becomes the future's error instead of escaping
                // the response handler.
                try {
                    setResult(_t.transform(xe, outputs));
                } catch (Throwable t) {
                    setError(t);
                }
            }
        }, false, new ServiceErrorHandler() {

            @Override
            public boolean handle(String context, String service, String args, int nbOutputs, Throwable se) {
                // A service failure records the context and exception as the future's error.
                setError(context, se);
                return true;
            }
        });
    }

    public void execute(ServiceTransform<T> t) {
        // setTransform aborts any running request before execute starts a new one.
        setTransform(t);
        execute();
    }

    public void execute(String args, ServiceTransform<T> t) {
        setArgs(args);
        setTransform(t);
        execute();
    }

    public ServiceRequest request() {
        return _sr;
    }
}
