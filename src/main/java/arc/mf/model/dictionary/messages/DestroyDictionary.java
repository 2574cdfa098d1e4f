/*
 * Sends dictionary.destroy for the referenced dictionary, passing only its name.
 */
package arc.mf.model.dictionary.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.dictionary.DictionaryRef;
import arc.mf.object.ObjectMessage;

public class DestroyDictionary extends ObjectMessage<DictionaryRef> {

    private DictionaryRef _dict;

    public DestroyDictionary(DictionaryRef dict) {
        _dict = dict;
    }

    @Override
    protected String idToString() {
        return _dict.name();
    }

    @Override
    protected DictionaryRef instantiate(XmlElement xe) throws Throwable {
        // Returns the same reference that was passed in, so the caller gets back the object it
        // asked to destroy.
        return _dict;
    }

    @Override
    protected void messageServiceArgs(XmlWriter w) {
        w.add("name", _dict.name());
    }

    @Override
    protected String messageServiceName() {
        return "dictionary.destroy";
    }

    @Override
    protected String objectTypeName() {
        return "Dictionary";
    }

}
