/*
 * Models a MIME type by its name, an optional description and an optional list of file extensions,
 * filled from a type XML element or given directly. Equality and hashing use only the name. parent
 * and isA treat the name as a slash-separated hierarchy and walk upward by cutting off the last
 * segment.
 */
package arc.mf.model.type;

import arc.mf.client.util.Transformer;
import arc.mf.client.xml.XmlElement;

import java.util.List;

public class MimeType {

    private String _name;
    private String _description;
    private List<String> _extensions;

    public MimeType(String name) {

        _name = name;
    }

    public MimeType(String name, String description) {

        _name = name;
        _description = description;
    }

    /**
     * Reads the mime-type, description and each extension element from the XML; only this
     * constructor fills the extensions list.
     */
    protected MimeType(XmlElement xe) {

        _name = xe.value("mime-type");
        _description = xe.value("description");
        _extensions = xe.elements("extension", new Transformer<XmlElement, String>() {

            @Override
            protected String doTransform(XmlElement input) throws Throwable {

                return input.value();
            }
        });
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {

        return _name.hashCode();
    }

    public List<String> extensions() {

        return _extensions;
    }

    public String primaryExtension() {

        // Returns the first listed extension, or null when the type was built without XML and so
        // has no list.
        return _extensions != null ? _extensions.get(0) : null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o) {

        if (o instanceof MimeType) {
            MimeType omt = (MimeType) o;
            return name().equals(omt.name());
        }
        return false;
    }

    public String name() {

        return _name;
    }

    public String description() {

        return _description;
    }

    public MimeType parent() {

        // Cuts at the last slash, so "image/png" has the parent "image" and "image" has none.
        int idx = _name.lastIndexOf('/');
        if (idx == -1) {
            return null;
        }
        return new MimeType(_name.substring(0, idx));
    }

    /**
     * Tests this type, then each ancestor in turn; for example, "image/png".isA("image") fails on
     * itself and then succeeds on its parent "image".
     */
    public boolean isA(MimeType mt) {

        if (this.equals(mt)) {
            return true;
        }
        MimeType pmt = this.parent();
        if (pmt == null) {
            return false;
        }
        return pmt.isA(mt);
    }

    /**
     * Prefers the description for display and falls back to the name when there is no description.
     */
    public String label() {

        return _description != null ? _description : _name;
    }
}
