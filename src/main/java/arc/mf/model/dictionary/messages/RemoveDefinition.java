/*
 * Removes one definition from a term by sending dictionary.entry.remove with the dictionary, term
 * and definition value. Any successful reply produces true.
 */
package arc.mf.model.dictionary.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.dictionary.Definition;
import arc.mf.object.ObjectMessage;

public class RemoveDefinition extends ObjectMessage<Boolean> {

    private Definition _def;

    public RemoveDefinition(Definition def) {
        _def = def;
    }

    @Override
    protected void messageServiceArgs(XmlWriter w) {
        w.add("dictionary", _def.dictionary().name());
        w.add("term", _def.term().term());
        // The definition element limits the removal to this one definition. The same service is
        // used for removing entries and variants.
        w.add("definition", _def.value());
    }

    @Override
    protected String messageServiceName() {
        return "dictionary.entry.remove";
    }

    @Override
    protected Boolean instantiate(XmlElement xe) throws Throwable {
        // Returns true whatever the reply contains.
        return true;
    }

    @Override
    protected String objectTypeName() {
        return "Definition";
    }

    @Override
    protected String idToString() {
        // Uses the string form of the dictionary object, while the arguments use its name().
        return _def.dictionary() + ":" + _def.term().term() + ":" + _def.value();
    }

}
