/*
 * Asks the dictionary.exists service whether a dictionary with the given name exists, and returns
 * the answer as a Boolean.
 */
package arc.mf.model.dictionary.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.object.ObjectMessage;

public class CheckDictionaryExistance extends ObjectMessage<Boolean> {

    private String _dictionary;

    public CheckDictionaryExistance(String name) {
        _dictionary = name;
    }

    @Override
    protected String idToString() {
        return _dictionary;
    }

    @Override
    protected Boolean instantiate(XmlElement xe) throws Throwable {
        // If the reply has no exists element, the default of false is used.
        Boolean exists = xe.booleanValue("exists", false);
        return exists;
    }

    @Override
    protected void messageServiceArgs(XmlWriter w) {
        // The null second argument means the name element has no attributes.
        w.add("name", null, _dictionary);
    }

    @Override
    protected String messageServiceName() {
        return "dictionary.exists";
    }

    @Override
    protected String objectTypeName() {
        return "Dictionary";
    }
}
