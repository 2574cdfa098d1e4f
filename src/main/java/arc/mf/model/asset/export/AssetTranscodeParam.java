/*
 * Name/value pair written as one param element, with the name in the attribute pair given by
 * PARAM_NAME and the value as its content. Nothing is written if the writer, the name or the value
 * is null.
 */
package arc.mf.model.asset.export;

import arc.mf.client.xml.XmlWriter;

public class AssetTranscodeParam {

    public static final String PARAM = "param";
    public static final String PARAM_NAME = "@name";

    private String _name;
    private String _value;

    /**
     * Leaves name and value null, so nothing is written until both setters have been called.
     */
    public AssetTranscodeParam() {

    }

    public AssetTranscodeParam(String name, String value) {
        _name = name;
        _value = value;
    }

    public String name() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    public String value() {
        return _value;
    }

    public void setValue(String value) {
        _value = value;
    }

    public void describeAsXml(XmlWriter w) {
        if (w == null) {
            return;
        }
        if (name() == null || value() == null) {
            return;
        }
        w.add(PARAM, new String[] { PARAM_NAME, name() }, value());
    }

}
