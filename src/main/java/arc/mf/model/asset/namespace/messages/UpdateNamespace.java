/*
 * Updates a namespace through asset.namespace.update and lets Namespace.updateServiceArgs write
 * every argument. The reply is ignored and the result is true.
 */
package arc.mf.model.asset.namespace.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.namespace.Namespace;
import arc.mf.object.ObjectMessage;

public class UpdateNamespace extends ObjectMessage<Boolean> {
    
    private Namespace _ns;
    
    public UpdateNamespace(Namespace ns) {
        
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
     
        // The Namespace decides which properties are sent, so changes to what an update carries
        // belong there.
        _ns.updateServiceArgs(w);
    }

    @Override
    protected String messageServiceName() {
        
        return "asset.namespace.update";
    }

    @Override
    protected String objectTypeName() {
        
        return "Collection";
    }

}
