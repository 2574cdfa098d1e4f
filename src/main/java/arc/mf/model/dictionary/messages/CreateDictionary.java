/*
 * Sends dictionary.create for a Dictionary and returns a DictionaryRef made from its name. The
 * Dictionary itself writes the request arguments.
 */
package arc.mf.model.dictionary.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.dictionary.Dictionary;
import arc.mf.model.dictionary.DictionaryRef;
import arc.mf.object.ObjectMessage;

public class CreateDictionary extends ObjectMessage<DictionaryRef> {

    private Dictionary _dict;

    public CreateDictionary(Dictionary ns) {
        _dict = ns;
    }

    @Override
    protected String idToString() {
        return _dict.name();
    }

    @Override
    protected DictionaryRef instantiate(XmlElement xe) throws Throwable {
        // The reference is built from the local name and does not depend on the reply content.
        return new DictionaryRef(_dict.name());
    }

    @Override
    protected void messageServiceArgs(XmlWriter w) {
        // The Dictionary writes its own arguments, so any fields it carries reach the request
        // without this class naming them.
        _dict.createServiceArgs(w);
    }

    @Override
    protected String messageServiceName() {
        return "dictionary.create";
    }

    @Override
    protected String objectTypeName() {
        return "Dictionary";
    }

}
