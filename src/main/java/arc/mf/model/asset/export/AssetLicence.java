/*
 * Single licence identifier, written as a licence element with an id child. describeAsXml writes
 * nothing when the writer or the id is null.
 */
package arc.mf.model.asset.export;

import arc.mf.client.xml.XmlWriter;

public class AssetLicence {

    public final static String LICENCE = "licence";

    public final static String LICENCE_ID = "id";

    private String _id;

    public AssetLicence(String id) {
        _id = id;
    }
    
    public String id(){
        return _id;
    }
    
    public void setId(String id){
        _id = id;
    }

    public void describeAsXml(XmlWriter w) {
        if (w == null) {
            return;
        }
        if (id() != null) {
            w.push(LICENCE);
            if (id() != null) {
                w.add(LICENCE_ID, id());
            }
            w.pop();
        }
    }

}
