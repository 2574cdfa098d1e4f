/*
 * Reads an asset tag's id, name, description, creator and creation time from its XML element once,
 * at construction, and exposes them read-only.
 */
package arc.mf.model.asset;

import arc.mf.client.xml.XmlElement;
import arc.mf.model.authentication.UserRef;

import java.util.Date;

public class AssetTag {

    private int _id;
    private String _name;
    private String _description;
    private UserRef _creator;
    private Date _ctime;

    /**
     * 
     * @param te
     *            - asset asset-tag element
     * @throws Throwable
     */
    public AssetTag(XmlElement te) throws Throwable {

        _id = te.intValue("@id");
        _name = te.value("name");
        _description = te.value("description");
        _creator = UserRef.create(te.element("creator"));
        // A missing ctime/@time yields the -1 default, which is stored as a null creation time.
        long ctime = te.longValue("ctime/@time", -1L);
        if (ctime == -1) {
            _ctime = null;
        } else {
            _ctime = new Date(ctime);
        }
    }

    public int id() {

        return _id;
    }

    public String name() {

        return _name;
    }

    public String description() {

        return _description;
    }

    public UserRef createdBy() {

        return _creator;
    }

    public Date createTime() {

        return _ctime;
    }

}
