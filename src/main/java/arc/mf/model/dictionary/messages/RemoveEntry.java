/*
 * Removes a whole dictionary entry by sending dictionary.entry.remove with only the dictionary and
 * term. The result is the TermRef it was given.
 */
package arc.mf.model.dictionary.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.dictionary.TermRef;
import arc.mf.object.ObjectMessage;

public class RemoveEntry extends ObjectMessage<TermRef> {

    private TermRef _term;

    public RemoveEntry(TermRef term) {
        _term = term;
    }

    @Override
    protected String idToString() {
        return _term.fqn();
    }

    @Override
    protected TermRef instantiate(XmlElement xe) throws Throwable {
        // Returns the constructor's reference rather than anything parsed from the reply.
        return _term;
    }

    @Override
    protected void messageServiceArgs(XmlWriter w) {
        // No definition or variant elements are sent here. That is the only difference from the
        // definition and variant removals that share this service.
        w.add("dictionary", _term.dictionary());
        w.add("term", _term.term());
    }

    @Override
    protected String messageServiceName() {
        return "dictionary.entry.remove";
    }

    @Override
    protected String objectTypeName() {
        return "Term";
    }

}
