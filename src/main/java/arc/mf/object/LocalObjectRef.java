package arc.mf.object;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlStringWriter;
import arc.mf.session.ServiceErrorHandler;

/**
 * Ref to an object already held locally; it never calls a service.
 */
public abstract class LocalObjectRef<T> extends ObjectRef<T> {

    public LocalObjectRef(T o) {

        super(o);
    }

    @Override
    protected ObjectResolveRequest<T> resolve(boolean lock, ObjectResolveHandler<T> rh,
            ServiceErrorHandler seh) {

        // Don't do anything except call the result handler
        rh.resolved(this.referent());
        return null;
    }

    @Override
    public void reset() {

        // Do nothing
    }

    @Override
    protected void resolveServiceArgs(XmlStringWriter w) {

        // Local object; nothing to do
    }

    @Override
    protected String resolveServiceName() {

        // Local object; nothing to do
        return null;
    }

    @Override
    protected T instantiate(XmlElement xe) throws Throwable {

        // Local object; nothing to do
        return null;
    }

}
