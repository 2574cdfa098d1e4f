/*
 * Creates a local domain through the authentication.domain.create service. The LocalDomain writes
 * its own creation arguments, and the result is a DomainRef assembled from the same object's name
 * and description once the reply arrives.
 */
package arc.mf.model.authentication.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.authentication.DomainRef;
import arc.mf.model.authentication.LocalDomain;
import arc.mf.object.ObjectMessage;

public class CreateLocalDomain extends ObjectMessage<DomainRef> {

    private LocalDomain _localDomain;

    public CreateLocalDomain(LocalDomain localDomain) {
        _localDomain = localDomain;
    }

    @Override
    protected String idToString() {
        return _localDomain.name();
    }

    @Override
    protected DomainRef instantiate(XmlElement xe) throws Throwable {
        return new DomainRef(_localDomain.name(), _localDomain.description());
    }

    @Override
    protected void messageServiceArgs(XmlWriter w) {
        // Which elements are sent is decided entirely by LocalDomain.createServiceArgs.
        _localDomain.createServiceArgs(w);
    }

    @Override
    protected String messageServiceName() {
        return "authentication.domain.create";
    }

    @Override
    protected String objectTypeName() {
        return "Domain";
    }

}
