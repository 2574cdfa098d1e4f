/*
 * Renames a namespace through asset.namespace.rename by sending its current path and the new name.
 * The reply is ignored and the result is true.
 */
package arc.mf.model.asset.namespace.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.asset.namespace.Namespace;
import arc.mf.object.ObjectMessage;

public class RenameNamespace extends ObjectMessage<Boolean> {
    
    private Namespace _ns;
    private String _name;
    
    public RenameNamespace(Namespace ns, String name) {
        
        _ns = ns;
        // The new name is kept as given and sent verbatim in the "name" argument.
        _name = name;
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
     
        // The namespace is found by the path it has before the rename, not by its name.
        w.add("namespace", _ns.path());
        w.add("name", _name);
    }

    @Override
    protected String messageServiceName() {
        
        return "asset.namespace.rename";
    }

    @Override
    protected String objectTypeName() {
        
        return "Collection";
    }

}
