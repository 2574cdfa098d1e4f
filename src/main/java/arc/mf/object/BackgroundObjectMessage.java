package arc.mf.object;

import arc.mf.client.Output;
import arc.mf.client.ServerRoute;
import arc.mf.client.ServiceContext;
import arc.mf.client.ServiceRequest;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.client.xml.XmlWriter;
import arc.mf.session.ServiceResponseHandler;
import arc.mf.session.Session;

import java.util.List;

/**
 * A message to an object that the server runs as a background service. It is sent through
 * "service.execute" with background=true, wrapping the message service and its arguments; the
 * reply holds the id of the background service, which can then be followed with a
 * BackgroundServiceRef. A new send cancels any earlier request still pending.
 */
public abstract class BackgroundObjectMessage {

    public static final String EXECUTE_SERVICE = "service.execute";

    private ServiceRequest _request;

    public BackgroundObjectMessage() {
        _request = null;
    }

    /**
     * The responder gets the id of the background service, or null when the request failed.
     */
    public BackgroundObjectMessage send(final BackgroundObjectMessageResponse rh) {
        // Aborts an earlier request still pending, so only the latest send reaches a responder.
        cancel();
        XmlStringWriter w = new XmlStringWriter();
        w.add("background", true);
        // The message service is named by the "name" attribute; its arguments nest inside
        // "service" until pop.
        w.push("service", new String[] { "name", messageServiceName() });
        messageServiceArgs(w);
        w.pop();
        _request = Session.execute(
                new ServiceContext("Sending background message to " + objectTypeName() + " " + idToString()),
                serverRoute(), EXECUTE_SERVICE, w.document(), null, 0, new ServiceResponseHandler() {

                    @Override
                    public void processResponse(XmlElement xe, List<Output> outputs) throws Throwable {
                        // Cleared before the responder runs, so a send made from it does not abort
                        // this completed request.
                        _request = null;
                        // A failed request gives a null reply and so a null id.
                        Long id = xe == null ? null : xe.longValue("id");
                        if (rh != null) {
                            rh.responded(id);
                        }
                    }
                }, true);
        return this;
    }

    public void cancel() {
        if (_request != null) {
            _request.abort();
            _request = null;
        }
    }

    protected abstract void messageServiceArgs(XmlWriter w);

    protected abstract String messageServiceName();

    protected abstract String objectTypeName();

    protected abstract String idToString();

    /**
     * Null lets Session.execute pick its own route.
     */
    protected ServerRoute serverRoute() {
        return null;
    }

}
