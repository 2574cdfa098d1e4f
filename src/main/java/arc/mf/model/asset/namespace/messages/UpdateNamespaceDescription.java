/*
 * Sets a namespace's description through asset.namespace.description.set, with
 * Namespace.updateDescriptionServiceArgs writing the arguments. The reply is ignored and the
 * result is true.
 */
package arc.mf.model.asset.namespace.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.namespace.Namespace;
import arc.mf.object.ObjectMessage;

public class UpdateNamespaceDescription extends ObjectMessage<Boolean> {
    
    private Namespace _ns;
    
    public UpdateNamespaceDescription(Namespace ns) {
        
        _ns = ns;
    }
    
    @Override
    protected String idToString() {
        
        return _ns.name();
    }

    @Override
    protected Boolean instantiate(XmlElement xe) throws Throwable {
        
        return true;
    }

    @Override
    protected void messageServiceArgs(XmlWriter w) {
     
        // The Namespace writes both the path and the description, so this message adds no
        // arguments of its own.
        _ns.updateDescriptionServiceArgs(w);
    }

    @Override
    protected String messageServiceName() {
        
        return "asset.namespace.description.set";
    }

    @Override
    protected String objectTypeName() {
        
        return "Collection";
    }

}
