/*
 * Asks dictionary.entry.exists whether a term exists in a dictionary, and returns a Boolean. A
 * definition can be given to make the check more specific.
 */
package arc.mf.model.dictionary.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.object.ObjectMessage;

public class CheckTermExistance extends ObjectMessage<Boolean> {

    private String _dictionary;
    private String _term;
    private String _defn;

    public CheckTermExistance(String dict, String term) {
        // The two-argument form passes a null definition, so the request has only dictionary and
        // term.
        this(dict, term, null);
    }

    public CheckTermExistance(String dict, String term, String defn) {
        _dictionary = dict;
        _term = term;
        _defn = defn;
    }

    @Override
    protected String idToString() {
        // For example, dictionary "geo" and term "river" give "geo:river".
        return _dictionary + ":" + _term;
    }

    @Override
    protected Boolean instantiate(XmlElement xe) throws Throwable {
        // A reply with no exists element gives false.
        Boolean exists = xe.booleanValue("exists", false);
        return exists;
    }

    @Override
    protected void messageServiceArgs(XmlWriter w) {
        w.add("dictionary", null, _dictionary);
        w.add("term", null, _term);
        // A null or empty definition is left out rather than sent as an empty element.
        if (_defn != null && !_defn.isEmpty()) {
            w.add("definition", null, _defn);
        }
    }

    @Override
    protected String messageServiceName() {
        return "dictionary.entry.exists";
    }

    @Override
    protected String objectTypeName() {
        return "Term";
    }
}
