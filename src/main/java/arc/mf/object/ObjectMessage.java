/*
 * Sends a message to a server-side object through Session.execute and turns the XML reply into a
 * typed result. Subclasses supply the service name, the arguments, the object type name and id,
 * and the instantiate method, and may add input files, outputs and a server route. Only one
 * request is in flight per instance, because each send first cancels the pending one. Any lock
 * that is passed in is released when a reply arrives, including a reply with no XML and a failed
 * instantiate.
 */
package arc.mf.object;

import arc.mf.client.Output;
import arc.mf.client.ServerRoute;
import arc.mf.client.ServiceContext;
import arc.mf.client.ServiceRequest;
import arc.mf.client.file.LocalFile;
import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.client.xml.XmlWriter;
import arc.mf.session.ServiceResponseHandler;
import arc.mf.session.Session;

import java.util.List;

public abstract class ObjectMessage<T> {

    private ServiceRequest _request;

    public ObjectMessage() {

        _request = null;
    }

    public void send() {

        // Sends without a response callback or a lock.
        send(null);
    }

    public ObjectMessage<T> send(final ObjectMessageResponse<T> rh) {

        return send(null, rh);
    }

    public ObjectMessage<T> send(final ObjectLock lock, final ObjectMessageResponse<T> rh) {

        // A new send cancels any request still pending on this message, so only the latest reply
        // reaches its handler.
        this.cancel();
        final XmlStringWriter w = new XmlStringWriter();
        this.messageServiceArgs(w);
        // The context text names the target, so objectTypeName "asset" and idToString "42" give
        // "Sending message to asset 42".
        _request = Session.execute(
                new ServiceContext("Sending message to " + this.objectTypeName() + " "
                        + this.idToString()), this.serverRoute(), this.messageServiceName(),
                w.document(), this.inputs(), this.numberOfOutputs(), new ServiceResponseHandler() {

                    @Override
                    public void processResponse(XmlElement xe, List<Output> outputs)
                            throws Throwable {

                        // The request is cleared first so that a later cancel does not abort a
                        // request that has already finished.
                        _request = null;
                        // A reply with no XML still releases the lock and calls the handler,
                        // passing a null result.
                        if (xe == null) {
                            if (lock != null) {
                                lock.release();
                            }
                            if (rh != null) {
                                rh.responded(null);
                            }
                            return;
                        }
                        T r;
                        try {
                            r = instantiate(xe);
                            // Outputs are handed over only when this message asked for them.
                            if (numberOfOutputs() > 0) {
                                process(r, outputs);
                            }
                        } finally {
                            if (lock != null) {
                                lock.release();
                            }
                        }
                        if (rh != null) {
                            rh.responded(r);
                        }
                    }
                }, true);
        return this;
    }

    public void cancel() {

        // Aborts the pending request, if any, and forgets it; calling this with nothing pending
        // does nothing.
        if (_request != null) {
            _request.abort();
            _request = null;
        }
    }

    // implement these
    protected abstract void messageServiceArgs(XmlWriter w);

    protected List<LocalFile> inputs() {

        return null;
    }

    protected abstract String messageServiceName();

    protected int numberOfOutputs() {

        return 0;
    }

    protected abstract T instantiate(XmlElement xe) throws Throwable;

    /**
     * The default throws, so a subclass whose numberOfOutputs is above zero must override process
     * to handle the outputs.
     */
    protected void process(T o, List<Output> outputs) throws Throwable {

        throw new Exception("Object messsage " + this.objectTypeName()
                + " must implement instantiate(xe,outputs) if requesting outputs");
    }

    protected abstract String objectTypeName();

    protected abstract String idToString();

    protected ServerRoute serverRoute() {

        return null;
    }

}
