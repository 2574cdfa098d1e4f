/*
 * Builds the dictionary.entry.add request for a Term, written as the dictionary name, the term,
 * one definition element per definition and one variant element per variant. The result is a
 * TermRef rebuilt from the local Term's dictionary and term, so nothing is read from the reply.
 */
package arc.mf.model.dictionary.messages;

import arc.mf.client.xml.XmlElement;
import arc.mf.client.xml.XmlWriter;
import arc.mf.model.dictionary.Definition;
import arc.mf.model.dictionary.Term;
import arc.mf.model.dictionary.TermRef;
import arc.mf.model.dictionary.Variant;
import arc.mf.object.ObjectMessage;

import java.util.List;

public class AddEntry extends ObjectMessage<TermRef> {

    private Term _term;

    public AddEntry(Term t) {
        _term = t;
    }

    @Override
    protected String idToString() {
        return _term.fqn();
    }

    @Override
    protected TermRef instantiate(XmlElement xe) throws Throwable {
        // The reply element is ignored; the reference comes from the Term given to the
        // constructor.
        return new TermRef(_term.dictionary(), _term.term());
    }

    @Override
    protected void messageServiceArgs(XmlWriter w) {

        w.add("dictionary", _term.dictionary().name());
        w.add("term", _term.term());
        List<Definition> defs = _term.definitions();
        // A null or empty definition list writes no definition elements.
        if (defs != null && defs.size() > 0) {
            for (Definition def : defs) {
                w.add("definition", def.value());
            }
        }
        List<Variant> variants = _term.variants();
        if (variants != null) {
            for (Variant v : variants) {
                // The language goes in a lang attribute and the variant's own term is the element
                // value.
                w.add("variant", new String[] { "lang", v.language() },
                        v.term());
            }
        }
    }

    @Override
    protected String messageServiceName() {
        return "dictionary.entry.add";
    }

    @Override
    protected String objectTypeName() {
        return "Term";
    }

}
